package com.ralrefen.kg;

import android.support.v7.app.AppCompatActivity;

/**
 * Notification list screen. Only its start is part of this app so far.
 */
public class NotifyListActivity extends AppCompatActivity {
}
