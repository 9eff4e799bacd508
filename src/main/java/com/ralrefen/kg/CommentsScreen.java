package com.ralrefen.kg;

import android.support.v7.app.AppCompatActivity;

/**
 * Comments and complaints screen. Only its start is part of this app so far.
 */
public class CommentsScreen extends AppCompatActivity {
}
