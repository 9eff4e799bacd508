package mailbox;

import android.support.v7.app.AppCompatActivity;

/**
 * Mailbox screen. Only its start is part of this app so far.
 */
public class mailbox_2 extends AppCompatActivity {
}
