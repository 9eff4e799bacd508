package menu_items;

import android.support.v7.app.AppCompatActivity;

/**
 * Course chooser screen. Only its start is part of this app so far.
 */
public class course_select extends AppCompatActivity {
}
