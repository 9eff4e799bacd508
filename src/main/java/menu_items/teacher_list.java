package menu_items;

import android.support.v7.app.AppCompatActivity;

/**
 * Teacher list screen. Only its start is part of this app so far.
 */
public class teacher_list extends AppCompatActivity {
}
