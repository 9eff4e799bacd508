package com.ralrefen.kg;

import android.support.v7.app.AppCompatActivity;

/**
 * Attendance report screen. Only its start is part of this app so far.
 */
public class AttendanceTabbed extends AppCompatActivity {
}
