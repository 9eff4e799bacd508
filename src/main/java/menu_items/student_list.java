package menu_items;

import android.support.v7.app.AppCompatActivity;

/**
 * Student list screen of the parent modules. Only its start is part of this app so far.
 */
public class student_list extends AppCompatActivity {
}
