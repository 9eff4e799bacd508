package fragments;

import android.support.v7.app.AppCompatActivity;

/**
 * Downloads screen. Only its start is part of this app so far.
 */
public class downloads extends AppCompatActivity {
}
