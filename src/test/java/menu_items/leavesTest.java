/*
 * Robolectric tests for the leaves screen. Each test starts the screen with a uid or teacher_id
 * extra against the test server from SchoolTestCase and waits until the main looper has delivered
 * the answer. It then reads the cards that the list adapter builds, the leave-balance panel, and
 * the intents started by the cancel, file and compose taps. One test builds leaves_adapter
 * directly over six hand-made models to pin down status colours and section visibility. Another
 * counts Volley NetworkDispatcher threads across pause and resume cycles.
 */
package menu_items;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.ralrefen.kg.LeaveCancel_ReasonPopup;
import com.ralrefen.kg.R;

import java.util.ArrayList;
import java.util.List;

import net.cachapa.expandablelayout.ExpandableLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import testsupport.SchoolTestCase;

public class leavesTest extends SchoolTestCase {

    /** Starts leaves as the staff dashboard does (uid), or for a teacher looked up by id. */
    static leaves start(String key, String value) {
        // Both extras go on every start. setup() drives the activity through create and resume,
        // but the server's answer is only handled once waitFor idles the main looper.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), leaves.class)
                .putExtra(key, value).putExtra("INTENT_TEACHER_PROFILE", "INTENT_TEACHER_PROFILE");
        return Robolectric.buildActivity(leaves.class, intent).setup().get();
    }

    static ListView list(leaves screen) {
        return (ListView) screen.findViewById(R.id.listview);
    }

    /** The card the adapter builds for position. */
    static View card(leaves screen, int position) {
        // A null convertView makes the adapter build a fresh card on each call, so recycled views
        // never mix into the assertions.
        return list(screen).getAdapter().getView(position, null, list(screen));
    }

    static int color(int id) {
        return ContextCompat.getColor(RuntimeEnvironment.getApplication(), id);
    }

    @Test
    public void listsLeavesAndBalancesAndOpensApply() {
        signIn("102");
        leaves screen = start("uid", "102");
        // User 102 has two leaves, an approved one and a pending one, and the count reaches 2 only
        // after the response is parsed.
        waitFor(() -> list(screen).getCount() == 2);
        View approved = card(screen, 0);
        assertEquals("Casual Leave", text(approved, R.id.leave_type));
        assertEquals("Approved", text(approved, R.id.leave_status));
        assertEquals("Approved, enjoy the function", text(approved, R.id.leave_Response));
        // The approved card hides both the cancel and pay-type rows. As statusColoursAndSections
        // shows, cancel appears only for status_value "0", and a null pay type hides its row.
        assertEquals(View.GONE, approved.findViewById(R.id.ll_LeaveCancel).getVisibility());
        assertEquals(View.GONE, approved.findViewById(R.id.ll_leavePayType).getVisibility());
        View pending = card(screen, 1);
        assertEquals("11 Mar , 2024", text(pending, R.id.leave_startdate));
        assertEquals("Half pay", text(pending, R.id.payType));
        assertEquals(View.VISIBLE, pending.findViewById(R.id.ll_LeaveCancel).getVisibility());
        // The pending card's cancel tap opens the reason popup with that leave's id as a string.
        pending.findViewById(R.id.leave_Cancel).performClick();
        Intent cancel = shadowOf(screen).getNextStartedActivity();
        assertEquals(LeaveCancel_ReasonPopup.class.getName(), cancel.getComponent().getClassName());
        assertEquals("2", cancel.getStringExtra("leave_id"));

        // Balances: the pending 3 medical days count against the 10 allowed.
        RecyclerView balances = screen.findViewById(R.id.rv_LeaveBalances);
        // One balance row per leave type from the response.
        assertEquals(3, balances.getAdapter().getItemCount());
        ExpandableLayout panel = screen.findViewById(R.id.leaveBalance_ViewLayout);
        assertFalse(panel.isExpanded());
        screen.findViewById(R.id.expand_button).performClick();
        assertTrue(panel.isExpanded());
        // row() first measures and lays out the RecyclerView; without that, findViewByPosition has
        // no view to return.
        View row = row(balances, 1);
        assertEquals("Medical Leave", text(row, R.id.tv_BalanceType));
        assertEquals("10", text(row, R.id.tv_BalanceTotal));
        assertEquals("7", text(row, R.id.tv_BalanceAvailable));
        screen.findViewById(R.id.expand_button).performClick();
        assertFalse(panel.isExpanded());
        // The no-item label stays hidden while leave types exist; parsing an empty leave_types
        // list shows it, as the next test checks.
        assertEquals(View.GONE, screen.findViewById(R.id.tv_LeaveType_NoItem).getVisibility());

        screen.findViewById(R.id.fab_compose).performClick();
        Intent apply = shadowOf(screen).getNextStartedActivity();
        assertEquals(leave_apply.class.getName(), apply.getComponent().getClassName());
        assertEquals("102", apply.getStringExtra("uid"));
        // Composing starts leave_apply with the same uid and also finishes this screen.
        assertTrue(screen.isFinishing());
    }

    /** Status colours by status_value, cancel only for "0"; null hides a section, "" shows it. */
    @Test
    public void statusColoursAndSections() {
        signIn("102");
        leaves screen = start("uid", "102");
        List<leaves_model> models = new ArrayList<>();
        // Six models get status_value "0" to "5"; colours[i] is the colour expected for value i,
        // so "2" must give rejected_color.
        for (int i = 0; i <= 5; i++) {
            leaves_model model = new leaves_model();
            model.setStatus("S" + i);
            model.setStatus_Value(String.valueOf(i));
            models.add(model);
        }
        // Only model 1 gets pay type, response, cancel reason and file. Its empty strings still
        // show their sections, so only null hides a section.
        models.get(1).setPay_Type("");
        models.get(1).setResponse("");
        models.get(1).setCancel_Reason("");
        // The padded URL shows that the file tap trims spaces before building the ACTION_VIEW
        // data.
        models.get(1).setFile(" http://127.0.0.1/files/note.pdf ");
        leaves_adapter adapter = new leaves_adapter(screen, models);
        int[] colours = {R.color.pending_color, R.color.approved_color, R.color.rejected_color,
                R.color.cancel_color, R.color.leave_verified_oic, R.color.leave_approved_chairman};
        for (int i = 0; i <= 5; i++) {
            View card = adapter.getView(i, null, list(screen));
            TextView status = card.findViewById(R.id.leave_status);
            assertEquals("S" + i, status.getText().toString());
            assertEquals(color(colours[i]), status.getCurrentTextColor());
            // The cancel row is visible only for i == 0, that is status_value "0".
            assertEquals(i == 0 ? View.VISIBLE : View.GONE, card.findViewById(R.id.ll_LeaveCancel).getVisibility());
            int section = i == 1 ? View.VISIBLE : View.GONE;
            for (int id : new int[]{R.id.ll_leavePayType, R.id.ll_Response, R.id.ll_Cancel_Reason, R.id.ll_Leave_File}) {
                assertEquals(section, card.findViewById(id).getVisibility());
            }
        }
        adapter.getView(1, null, list(screen)).findViewById(R.id.leave_File).performClick();
        Intent file = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, file.getAction());
        assertEquals("http://127.0.0.1/files/note.pdf", file.getDataString());

        // No leave types shows the label.
        screen.parse_data("{\"leaves\":[],\"leave_types\":[]}");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_LeaveType_NoItem).getVisibility());
    }

    /** Reloads (each resume) share one request queue: no new network threads stay behind. */
    @Test
    public void reloadsStartNoNewThreads() {
        signIn("102");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), leaves.class)
                .putExtra("uid", "102").putExtra("INTENT_TEACHER_PROFILE", "INTENT_TEACHER_PROFILE");
        ActivityController<leaves> screen = Robolectric.buildActivity(leaves.class, intent).setup();
        waitFor(() -> list(screen.get()).getCount() == 2);
        // Volley's NetworkDispatcher threads are counted before and after three pause/resume
        // cycles. Equal counts mean the reloads leave no extra dispatcher threads running.
        long before = Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
        for (int i = 0; i < 3; i++) {
            screen.pause().resume();
        }
        long after = Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
        assertEquals(before, after);
    }

    /** Other user types send the teacher's id; a teacher with no leaves gets warning 1. */
    @Test
    public void byTeacherIdAndEmpty() {
        signIn("101");
        // Still signed in as 101, the screen is opened for teacher 104, whose single leave renders
        // in the rejected colour.
        leaves staff = start("teacher_id", "104");
        waitFor(() -> list(staff).getCount() == 1);
        assertEquals(color(R.color.rejected_color), ((TextView) card(staff, 0).findViewById(R.id.leave_status)).getCurrentTextColor());

        leaves parent = start("teacher_id", "103");
        // The warning view exists only after the empty answer is handled, so its presence is the
        // wait condition; its tag 1 is the value the screen sets for no leaves.
        waitFor(() -> parent.findViewById(R.id.warning) != null);
        assertEquals(1, parent.findViewById(R.id.warning).getTag());
    }
}
