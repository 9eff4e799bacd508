/*
 * Robolectric tests of the news screen. They cover how it is reached from the dashboard, what its
 * rows show, refresh, the compose and publish menu, navigation back home, and the warning view for
 * an empty list or a failed fetch. start builds the activity from an intent and stores it and its
 * list in fields that row and the tests then read. NewsTags wraps the test server's news data, so
 * adding or clearing items changes what the next request returns.
 */
package fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import Database.SessionManager;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrefen.kg.R;
import com.ralrefen.kg.UserHomeActivity;
import com.ralrefen.kg.add_news;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import schoolserver.NewsTags;
import testsupport.SchoolTestCase;
import utilites.publish_news;

public class newsTest extends SchoolTestCase {

    /**
     * Replaced on each start call; row reads list, so start must run first.
     */
    private news screen;
    private ListView list;

    private void start(Intent intent) {
        screen = Robolectric.buildActivity(news.class, intent).setup().get();
        list = screen.findViewById(R.id.newslist);
    }

    private String row(int position, int id) {
        // Builds the row from the adapter with no recycled view and returns one TextView's text.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    private void assertGoesHome(Intent intent) {
        assertEquals(UserHomeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(String.valueOf(R.id.tab_modules), intent.getStringExtra("FRAGMENT"));
        // Masks out every flag except CLEAR_TOP, so other flags on the intent do not affect the
        // check.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Test
    public void staffOpensNewsFromDashboard() throws Exception {
        NewsTags newsTags = new NewsTags(server);
        signIn("104");
        UserHomeActivity home = Robolectric.buildActivity(UserHomeActivity.class).setup().get();
        // The news card is clicked only once the session's enable status reads 1, which shows the
        // dashboard has stored its settings.
        waitFor(() -> "1".equals(new SessionManager(home).getEnableStatus()));
        home.findViewById(R.id.card_news).performClick();
        start(shadowOf(home).getNextStartedActivity());

        // The server's default news data holds two items, and rows are read in adapter order.
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("Sports day", row(0, R.id.news_title));
        assertEquals("Asha Admin", row(0, R.id.news_created_by));
        assertEquals("Class teachers meet parents on Saturday at 10:00.", row(1, R.id.news_text));
        assertEquals("2024-03-10", row(1, R.id.news_date));

        // pull to refresh fetches again
        newsTags.add(3, "Holiday", "Asha Admin", "School is closed on Monday.", "2024-03-16");
        // Calls the refresh handler directly instead of simulating a pull; the count reaching
        // three shows the new item was fetched.
        screen.onRefresh();
        waitFor(() -> list.getAdapter().getCount() == 3);

        // staff with module 1 may compose and publish
        assertEquals(View.VISIBLE, screen.findViewById(R.id.menu).getVisibility());
        screen.findViewById(R.id.compose).performClick();
        assertEquals(add_news.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.publish).performClick();
        assertEquals(publish_news.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // Both the action bar's home item and the back key must start the dashboard on its modules
        // tab with CLEAR_TOP.
        screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertGoesHome(shadowOf(screen).getNextStartedActivity());
        screen.onBackPressed();
        assertGoesHome(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void menuShowsForAdminsAndEnabledStaffOnly() {
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        // Each case is a user id, a create flag and the expected menu state. The admin gets the
        // menu whatever the flag, staff get it only with flag 1, and the teacher never does.
        String[][] cases = {{"101", "0", "visible"}, {"104", "0", "gone"}, {"102", "1", "gone"}, {"104", "1", "visible"}};
        for (String[] c : cases) {
            signIn(c[0]);
            session.setEnableCreate(c[1]);
            // A bare Intent carries no extras, so the menu depends only on the signed-in user and
            // the stored flag.
            start(new Intent());
            int shown = screen.findViewById(R.id.menu).getVisibility();
            assertEquals(c[0] + " with flag " + c[1], c[2].equals("visible") ? View.VISIBLE : View.GONE, shown);
        }
    }

    @Test
    public void emptyListFailureAndRetry() throws Exception {
        NewsTags newsTags = new NewsTags(server);
        newsTags.news.clear();
        signIn("105");
        start(new Intent());
        // The warning view is absent until the load ends, so its presence marks completion. Tag 1
        // means an empty list and tag 2 a failed fetch.
        waitFor(() -> screen.findViewById(R.id.warning) != null);
        assertEquals(1, screen.findViewById(R.id.warning).getTag());
        // While the warning shows, the refresh layout holding the list is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.refresh_layout).getVisibility());

        server.stop();
        screen.onRefresh();
        waitFor(() -> Integer.valueOf(2).equals(screen.findViewById(R.id.warning).getTag()));
        assertEquals(View.GONE, screen.findViewById(R.id.refresh_layout).getVisibility());

        newsTags.add(1, "Exams", "Tomas Teacher", "Exams start in April.", "2024-03-20");
        server.start();
        // Retry goes through the warning's own button. On success the warning is removed from the
        // hierarchy rather than hidden, so findViewById returns null.
        screen.findViewById(R.id.warning_retry).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertNull(screen.findViewById(R.id.warning));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.refresh_layout).getVisibility());
    }
}
