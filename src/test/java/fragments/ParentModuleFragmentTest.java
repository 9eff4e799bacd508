/*
 * Robolectric tests of the parent dashboard in UserHomeActivity. Each module card is clicked, and
 * the intent it starts is checked for its target screen, its module extra and any card-specific
 * extras. A second test drives the complaint card's visibility through the feature settings the
 * server returns. It runs the dashboard's lifecycle again so the settings are fetched anew, first
 * with the server up and then with it stopped.
 */
package fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.ralrefen.kg.CommentsScreen;
import com.ralrefen.kg.R;
import com.ralrefen.kg.UserHomeActivity;

import mailbox.mailbox_2;

import menu_items.student_list;
import menu_items.student_list_track;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import schoolserver.DashboardTags;
import testsupport.SchoolTestCase;

public class ParentModuleFragmentTest extends SchoolTestCase {

    /**
     * Set inside the test before click or check is called, since both helpers read it.
     */
    private UserHomeActivity home;

    private Intent click(int id) {
        home.findViewById(id).performClick();
        // Null when the click started nothing; check would then fail with a NullPointerException
        // rather than an assertion message.
        return shadowOf(home).getNextStartedActivity();
    }

    /** Clicks the card and checks the screen it starts and that screen's "module" extra. */
    private Intent check(int card, Class<?> screen, String module) {
        Intent intent = click(card);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(module, intent.getStringExtra("module"));
        return intent;
    }

    @Test
    public void parentCardsStartTheirScreens() {
        signIn("103");
        home = Robolectric.buildActivity(UserHomeActivity.class).setup().get();
        // complaint_status 1 for this parent
        waitFor(() -> home.findViewById(R.id.card_complaint).getVisibility() == View.VISIBLE);

        // Card-specific extras are checked by value, and for several of them the value is the
        // extra's own key.
        assertEquals("501", check(R.id.card_fee, student_list.class, "PARENT_FEE").getStringExtra("studentIds"));
        assertEquals("103", check(R.id.card_students, student_list.class, "PARENT_STUDENTS").getStringExtra("uid"));
        check(R.id.card_course, student_list.class, "PARENT_COURSE");
        assertEquals("FLAG", check(R.id.card_timetable, student_list.class, "PARENT_TIMETABLE").getStringExtra("FLAG"));
        check(R.id.card_exam, student_list.class, "PARENT_EXAM");
        assertEquals("success1", check(R.id.card_logs, student_list.class, "PARENT_LOGS").getStringExtra("success1"));
        assertEquals("student1", check(R.id.card_attendance, student_list.class, "PARENT_ATTENDANCE").getStringExtra("student1"));
        check(R.id.card_downloads, student_list.class, "PARENT_DOWNLOADS");
        check(R.id.card_complaint, CommentsScreen.class, "PARENT_COMPLAINT");
        check(R.id.card_track, student_list_track.class, "PARENT_STUDENTS_TRACK");
        // The mailbox, news and events cards set no module extra, so null is expected for module.
        assertEquals("103", check(R.id.card_mailbax, mailbox_2.class, null).getStringExtra("uid"));
        assertEquals("INTENT_STUDENT_MODULE", check(R.id.card_news, news.class, null).getStringExtra("INTENT_STUDENT_MODULE"));
        check(R.id.card_events, event_calender.class, null);

        // The payment button opens a web page with ACTION_VIEW rather than an app screen; only the
        // host of the data URI is compared.
        Intent pay = click(R.id.button_OnlinePayment_SBI);
        assertEquals(Intent.ACTION_VIEW, pay.getAction());
        assertEquals("www.onlinesbi.com", pay.getData().getHost());
    }

    @Test
    public void complaintCardFollowsFeatureSettings() throws Exception {
        // DashboardTags is built on the running server and holds the complaint_status map per
        // user, so a change to it alters what the next settings fetch returns.
        DashboardTags settings = new DashboardTags(server);
        signIn("103");
        ActivityController<UserHomeActivity> controller = Robolectric.buildActivity(UserHomeActivity.class).setup();
        View complaint = controller.get().findViewById(R.id.card_complaint);
        waitFor(() -> complaint.getVisibility() == View.VISIBLE);

        // the school turns complaints off: coming back to the dashboard hides the card
        settings.complaint_status.put("103", 0);
        // Stopping and restarting the controller resumes the same activity, which triggers a new
        // settings fetch while keeping the complaint view reference valid.
        controller.pause().stop().restart().start().resume();
        waitFor(() -> complaint.getVisibility() == View.GONE);

        // no server: the card stays as it was and a toast says so
        server.stop();
        // With the server stopped the resumed fetch fails. The toast appears, and the card keeps
        // the GONE state from the previous fetch instead of being reset.
        controller.pause().stop().restart().start().resume();
        waitFor(() -> "No Network Connection".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, complaint.getVisibility());
    }
}
