/*
 * Base class for the screen tests. It starts a SchoolServer on its configured port before each
 * test and stops it afterwards, so every test begins with fresh server data. Tests call signIn
 * before building an activity; it writes the user row and preferences that the screens read. The
 * helpers read view text, lay out RecyclerView rows and read warning tags. waitFor pumps the main
 * looper until a condition holds.
 */
package testsupport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Database.SQLiteHandler;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralrefen.kg.R;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import schoolserver.SchoolServer;

/**
 * Runs each test against a fresh school server stand-in on the port that appconfig.api_url names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SchoolTestCase {

    protected SchoolServer server;

    @Before
    public void startServer() throws Exception {
        server = new SchoolServer(SchoolServer.configuredPort()).start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Stores the user as the login screen would: the user row, the auth key and the student id. */
    public static SchoolServer.User signIn(SchoolServer server, String uid) {
        // A uid the server does not know gives null here and a NullPointerException on the next
        // line.
        SchoolServer.User user = server.users.get(uid);
        Context context = RuntimeEnvironment.getApplication();
        SQLiteHandler db = new SQLiteHandler(context);
        ContentValues values = new ContentValues();
        values.put(SQLiteHandler.KEY_UID, user.uid);
        values.put(SQLiteHandler.KEY_NAME, user.name);
        values.put(SQLiteHandler.KEY_EMAIL, user.email);
        values.put(SQLiteHandler.KEY_USER_TYPE, user.user_type);
        // All user rows are deleted first, so signing in again as another uid leaves exactly one
        // row.
        db.getWritableDatabase().delete(SQLiteHandler.TABLE_USER, null, null);
        db.getWritableDatabase().insert(SQLiteHandler.TABLE_USER, null, values);
        db.close();
        // commit() writes synchronously, so both preferences are stored before any activity
        // started afterwards reads them.
        context.getSharedPreferences("SHARE_KEY", Context.MODE_PRIVATE).edit().putString("AUTH_KEY", user.auth_key).commit();
        context.getSharedPreferences("MODE", Context.MODE_PRIVATE).edit().putString("ID", user.student_id).commit();
        return user;
    }

    protected SchoolServer.User signIn(String uid) {
        return signIn(server, uid);
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The row at position, laid out. */
    public static View row(RecyclerView list, int position) {
        // The width is exactly 480, and a height spec of 0 is UNSPECIFIED, so rows take their
        // natural height. The layout call then attaches them, so findViewByPosition can find the
        // row.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 480, list.getMeasuredHeight());
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** The type of the warning shown, or null. */
    public static Object warning(Activity activity) {
        View warning = activity.findViewById(R.id.warning);
        return warning == null ? null : warning.getTag();
    }

    /** Lets the main looper run (Volley and AsyncTask answer there) until done holds, 10 s at most. */
    public static void waitFor(BooleanSupplier done) {
        // The condition is checked before each sleep, so a condition already true returns at once.
        // Each 10 ms pause lets background threads answer before idle() runs whatever they posted
        // to the main looper. The final assert rechecks after the deadline and fails with "timed
        // out waiting".
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out waiting", done.getAsBoolean());
    }
}
