package com.ralrefen.kg;

import android.support.v7.app.AppCompatActivity;

/**
 * News compose screen. Only its start is part of this app so far.
 */
public class add_news extends AppCompatActivity {
}
