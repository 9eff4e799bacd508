package utilites;

import android.support.v7.app.AppCompatActivity;

/**
 * News publishing screen. Only its start is part of this app so far.
 */
public class publish_news extends AppCompatActivity {
}
