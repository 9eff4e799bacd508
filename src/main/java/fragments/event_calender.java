package fragments;

import android.support.v7.app.AppCompatActivity;

/**
 * Events calendar screen. Only its start is part of this app so far.
 */
public class event_calender extends AppCompatActivity {
}
