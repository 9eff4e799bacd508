/*
 * Robolectric tests for the student tracking list, opened with uid, module and course_id extras.
 * They load the bus-taking students from the test server and filter the list through the toolbar
 * SearchView. A row tap requests location permissions and starts map_student_track with that
 * student's driver device id and name. A failed load shows a warning whose retry reloads the list,
 * and under another module, back and up finish the screen.
 */
package menu_items;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrefen.kg.R;

import locationUtils.map_student_track;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import testsupport.SchoolTestCase;

public class student_list_trackTest extends SchoolTestCase {

    /** Starts the screen as the parent dashboard's track card does (a teacher's screen adds course_id). */
    private student_list_track open(String uid, String course_id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), student_list_track.class)
                .putExtra("uid", uid).putExtra("module", "PARENT_STUDENTS_TRACK").putExtra("course_id", course_id);
        return Robolectric.buildActivity(student_list_track.class, intent).setup().get();
    }

    private static String name(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.student_row_name)).getText().toString();
    }

    @Test
    public void parentTapsAChildOnTheBusAndTheMapOpensForItsDriver() {
        signIn("103");
        student_list_track activity = open("103", null);
        ListView list = (ListView) activity.findViewById(R.id.listview_tracklocation);
        // Two of parent 103's children ride a bus.
        waitFor(() -> list.getCount() == 2);
        // Ella takes no bus, so is_track leaves her out.
        assertEquals("Maya Perera", name(list, 0));
        assertEquals("Noah Perera", name(list, 1));
        // The progress bar is hidden once the list is filled.
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar_tracklocation).getVisibility());

        // The permission request gets no answer under Robolectric, yet the map intent is already
        // started, so the start does not wait for the grant.
        list.performItemClick(null, 1, 1);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_COARSE_LOCATION}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(map_student_track.class.getName(), map.getComponent().getClassName());
        assertEquals("drv-phone-3", map.getStringExtra("driver_deviceid"));
        assertEquals("Noah Perera", map.getStringExtra("name"));
    }

    @Test
    public void searchNarrowsTheListAndTapsFollowWhatIsShown() {
        signIn("103");
        student_list_track activity = open("103", null);
        ListView list = (ListView) activity.findViewById(R.id.listview_tracklocation);
        View noResult = activity.findViewById(R.id.no_resultTextView_tracklocation);
        waitFor(() -> list.getCount() == 2);
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.search).getActionView();

        // setQuery with submit false filters at once and ignores case, so "NOAH" leaves only Noah
        // Perera.
        search.setQuery("NOAH", false);
        assertEquals(1, list.getCount());
        assertEquals(View.GONE, noResult.getVisibility());
        // Position 0 of the filtered list gives Noah's driver, so taps follow the shown rows, not
        // the full list.
        list.performItemClick(null, 0, 0);
        assertEquals("drv-phone-3", shadowOf(activity).getNextStartedActivity().getStringExtra("driver_deviceid"));

        search.setQuery("zz", false);
        // No match swaps the list for the no-result label.
        assertEquals(View.VISIBLE, noResult.getVisibility());
        assertEquals(View.GONE, list.getVisibility());

        // Clearing the query brings back both rows and the list.
        search.setQuery("", false);
        assertEquals(2, list.getCount());
        assertEquals(View.GONE, noResult.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    /** Opened for another module, back and up close the screen. */
    @Test
    public void backAndUpCloseTheScreenForAnotherModule() {
        signIn("102");
        // The loop runs once closing with back and once with the toolbar's home item.
        for (boolean back : new boolean[]{true, false}) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), student_list_track.class)
                    .putExtra("uid", "102").putExtra("module", "TEACHER_STUDENTS").putExtra("course_id", "11");
            student_list_track activity = Robolectric.buildActivity(student_list_track.class, intent).setup().get();
            if (back) {
                activity.onBackPressed();
            } else {
                shadowOf(activity).clickMenuItem(android.R.id.home);
            }
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void emptyBatchShowsTheEmptyTextAndAFailureRetries() throws Exception {
        // A teacher sends the course as batch_id; nobody of batch 99 takes a bus.
        signIn("102");
        student_list_track activity = open("102", "99");
        waitFor(() -> activity.findViewById(R.id.empty_tracklocation).getVisibility() == View.VISIBLE);

        signIn("103");
        // With the server stopped, the next open's request fails, which yields warning tag 2.
        server.stop();
        student_list_track failed = open("103", null);
        LinearLayout root = (LinearLayout) failed.findViewById(R.id.root_tracklocation);
        waitFor(() -> root.findViewById(R.id.warning) != null);
        assertEquals(2, root.findViewById(R.id.warning).getTag());
        // The server is restarted before retry. Success then removes the warning view, so it is
        // null at the end.
        server.start();
        root.findViewById(R.id.warning_retry).performClick();
        ListView list = (ListView) failed.findViewById(R.id.listview_tracklocation);
        waitFor(() -> list.getCount() == 2);
        assertEquals(null, root.findViewById(R.id.warning));
    }
}
