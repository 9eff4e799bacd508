package com.ralrefen.kg;

import android.support.v7.app.AppCompatActivity;

/**
 * Attendance chooser popup. Only its start is part of this app so far.
 */
public class AttendanceChooserPopUp extends AppCompatActivity {
}
