package com.ralrefen.kg;

import android.support.v7.app.AppCompatActivity;

/**
 * Sign-in screen. Only its start is part of this app so far.
 */
public class login extends AppCompatActivity {
}
