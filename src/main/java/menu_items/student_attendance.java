package menu_items;

import android.support.v7.app.AppCompatActivity;

/**
 * A student's attendance marking screen. Only its start is part of this app so far.
 */
public class student_attendance extends AppCompatActivity {
}
