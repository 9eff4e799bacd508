package com.ralrefen.kg;

import android.support.v7.app.AppCompatActivity;

/**
 * A student's attendance screen. Only its start is part of this app so far.
 */
public class View_Attendance extends AppCompatActivity {
}
