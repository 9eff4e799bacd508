/*
 * Robolectric tests of the students list that CommonProfileActivity shows for the PARENT_STUDENTS
 * module, run against the test server from SchoolTestCase. Each test signs in as a user, opens the
 * activity with an id and an optional batch_id through open, then reads the rendered rows with
 * names and simulates taps with tap. The tests check the list contents, the profile intent a tap
 * starts, or the empty label. Sign-in has to come before open, because the user type decides which
 * parameters the list request carries and whether a tap starts anything.
 */
package fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrefen.kg.CommonProfileActivity;
import com.ralrefen.kg.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import testsupport.SchoolTestCase;

public class ParentChildrenFragmentTest extends SchoolTestCase {

    /** Opens CommonProfileActivity the way a row tap does, once the students list has answered. */
    private Activity open(String id, String batch_id) {
        // These four extras are the same keys the tap test reads back from the started intent, so
        // the screen is reached as a row tap would reach it. batch_id may be null, and the tests
        // pass null where no batch applies.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonProfileActivity.class)
                .putExtra("id", id).putExtra("batch_id", batch_id)
                .putExtra("module", "PARENT_STUDENTS").putExtra("type", "2");
        final Activity activity = Robolectric.buildActivity(CommonProfileActivity.class, intent).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.listview);
        // Loading is asynchronous, so the helper returns once rows exist or the empty label is
        // visible. Waiting on either one lets a test that expects no match finish instead of
        // waiting for rows that never come.
        waitFor(() -> list.getCount() > 0 || activity.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
        return activity;
    }

    private static List<String> names(Activity activity) {
        ListView list = (ListView) activity.findViewById(R.id.listview);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Each row is built from the adapter with no recycled view, so the names come from the
            // adapter's data rather than from child views the ListView may have laid out.
            View row = list.getAdapter().getView(i, null, list);
            names.add(((TextView) row.findViewById(R.id.student_row_name)).getText().toString());
        }
        return names;
    }

    private static Intent tap(Activity activity, int position) {
        ListView list = (ListView) activity.findViewById(R.id.listview);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // Returns null when the click started no activity, which is how the tests show that a tap
        // goes nowhere.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void adminSeesAParentsChildrenInABatchAndOpensAChildsProfile() {
        signIn("101");
        Activity activity = open("103", "11");
        assertEquals(List.of("Maya Perera"), names(activity));
        View row = ((ListView) activity.findViewById(R.id.listview)).getAdapter().getView(0, null, null);
        assertEquals("AD-2041", ((TextView) row.findViewById(R.id.student_row_admission_no)).getText().toString());

        Intent profile = tap(activity, 0);
        assertEquals(CommonProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("501", profile.getStringExtra("id"));
        assertEquals("11", profile.getStringExtra("batch_id"));
        assertEquals("PARENT_STUDENTS", profile.getStringExtra("module"));
        assertEquals("2", profile.getStringExtra("type"));
    }

    /** A view made again lists what the server now sends, once. */
    @Test
    public void viewMadeAgainReplacesTheList() {
        signIn("103");
        Activity activity = open("103", null);
        assertEquals(3, names(activity).size());
        // Replaces the server's students_list reply with one student, so any row left over from
        // the first load would break the exact-match assertion below.
        server.tags.put("students_list", call -> "{\"students\":[{\"id\":502,\"name\":\"Mina Student\"}]}");
        FragmentManager fragments = ((AppCompatActivity) activity).getSupportFragmentManager();
        Fragment children = fragments.findFragmentById(android.R.id.content);
        // Detaching and then reattaching the fragment recreates its view inside the same activity.
        // The assertion of exactly one name shows that the new view replaces the old rows rather
        // than adding to them.
        fragments.beginTransaction().detach(children).commitNow();
        fragments.beginTransaction().attach(children).commitNow();
        waitFor(() -> names(activity).contains("Mina Student"));
        assertEquals(List.of("Mina Student"), names(activity));
    }

    @Test
    public void eachUserTypeSendsItsParametersAndOnlySomeMayOpenAProfile() {
        // A parent: parent_id and uid; all three of its children, and a tap goes nowhere.
        signIn("103");
        Activity activity = open("103", null);
        assertEquals(List.of("Maya Perera", "Noah Perera", "Ella Perera"), names(activity));
        assertNull(tap(activity, 1));

        // A student: uid only, so just itself, whatever parent the profile names.
        signIn("105");
        // The profile id belongs to another user, yet the student still sees only its own entry,
        // because its request carries uid only.
        assertEquals(List.of("Maya Perera"), names(open("110", null)));

        // A teacher: batch_id and parent_id narrow the list; a tap goes nowhere either.
        signIn("102");
        activity = open("103", "12");
        assertEquals(List.of("Noah Perera", "Ella Perera"), names(activity));
        assertNull(tap(activity, 0));

        // Staff, and nobody matches: the empty label.
        signIn("104");
        activity = open("110", "12");
        // Both checks are needed: the list has no rows, and the empty label is what the user sees
        // in its place.
        assertEquals(0, ((ListView) activity.findViewById(R.id.listview)).getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty).getVisibility());
    }
}
