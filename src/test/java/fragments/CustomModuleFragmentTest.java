/*
 * Robolectric tests of the dashboard fragment inside UserHomeActivity. startHome signs in and
 * builds home. tap() clicks a grid tile and click() clicks a card, and each returns the next
 * intent started. The tests cover where each staff tile and card leads, how a non-compliant
 * teacher's modules map to tiles, tiles rebuilt when the view is made again, a failure answering
 * after the fragment was removed, and the warning with its retry when the server is down.
 */
package fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import Database.SessionManager;

import appcontrollers.appcontroller;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.GridView;

import com.ralrefen.kg.CommentsScreen;
import com.ralrefen.kg.R;
import com.ralrefen.kg.UserHomeActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mailbox.mailbox_2;

import menu_items.course_select;
import menu_items.leaves;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import testsupport.SchoolTestCase;

public class CustomModuleFragmentTest extends SchoolTestCase {

    private UserHomeActivity home;
    private GridView grid;

    private void startHome(String uid) {
        signIn(uid);
        home = Robolectric.buildActivity(UserHomeActivity.class).setup().get();
        grid = home.findViewById(R.id.grid_view_image_text);
    }

    /**
     * The adapter's items are the tile titles as strings, so the list keeps the grid's order.
     */
    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            titles.add((String) grid.getAdapter().getItem(i));
        }
        return titles;
    }

    private Intent tap(int position) {
        // performItemClick runs the grid's item listener as a touch would; the position doubles as
        // the id.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        return shadowOf(home).getNextStartedActivity();
    }

    private Intent click(int id) {
        home.findViewById(id).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void staffTilesAndCardsOpenTheirScreens() {
        startHome("104");
        waitFor(() -> grid.getAdapter().getCount() == 4);
        // module 1 is present, so news may offer compose/publish
        assertEquals("1", new SessionManager(RuntimeEnvironment.getApplication()).getEnableStatus());

        // The first tile opens leaves with the uid and a profile extra whose value equals its key.
        Intent leave = tap(0);
        assertEquals(leaves.class.getName(), leave.getComponent().getClassName());
        assertEquals("104", leave.getStringExtra("uid"));
        assertEquals("INTENT_TEACHER_PROFILE", leave.getStringExtra("INTENT_TEACHER_PROFILE"));
        // server id 1 (Queries) opens the comments screen
        Intent queries = tap(1);
        assertEquals(CommentsScreen.class.getName(), queries.getComponent().getClassName());
        assertEquals("104", queries.getStringExtra("uid"));
        // Downloads opens its screen, and the notification tile sends module ADMIN_NOTIFY.
        assertEquals(downloads.class.getName(), tap(2).getComponent().getClassName());
        assertEquals("ADMIN_NOTIFY", tap(3).getStringExtra("module"));

        // The cards open news, the mailbox with the uid, and the events calendar.
        Intent news = click(R.id.card_news);
        assertEquals(fragments.news.class.getName(), news.getComponent().getClassName());
        assertEquals("INTENT_STUDENT_MODULE", news.getStringExtra("INTENT_STUDENT_MODULE"));
        Intent mail = click(R.id.card_mailbax);
        assertEquals(mailbox_2.class.getName(), mail.getComponent().getClassName());
        assertEquals("104", mail.getStringExtra("uid"));
        assertEquals(event_calender.class.getName(), click(R.id.card_events).getComponent().getClassName());
    }

    @Test
    public void notCompliantDropsFirstTileAndUnknownIdsAddNone() {
        // teacher 102: modules 0, 4, 5, 6, 7 and is_compliant 0
        startHome("102");
        // Waits for any tile, then expects five module ids to yield three titles in server order.
        waitFor(() -> grid.getAdapter().getCount() > 0);
        assertEquals(Arrays.asList("Exam", "Attendance", "Timetable"), titles());
        // This user's enable status is expected to be "0".
        assertEquals("0", new SessionManager(RuntimeEnvironment.getApplication()).getEnableStatus());
        Intent exam = tap(0);
        assertEquals(course_select.class.getName(), exam.getComponent().getClassName());
        assertEquals("exams", exam.getStringExtra("intent"));
        assertEquals("102", exam.getStringExtra("uid"));
    }

    /** A view made again (back from the back stack) has no stale tile and shows what the server now sends. */
    @Test
    public void viewMadeAgainReplacesTheTiles() {
        startHome("104");
        waitFor(() -> grid.getAdapter().getCount() == 4);
        // Changes the answer before the view is rebuilt, so new tiles can be told apart from old
        // ones.
        server.tags.put("getModules", call -> "{\"modules\":[\"14\"]}");
        FragmentManager fragments = home.getSupportFragmentManager();
        Fragment dashboard = fragments.findFragmentById(R.id.tab_modules);
        // Detach then attach destroys and recreates the fragment's view; commitNow applies each
        // step at once.
        fragments.beginTransaction().detach(dashboard).commitNow();
        fragments.beginTransaction().attach(dashboard).commitNow();
        // The grid is looked up again because the old view is gone.
        grid = home.findViewById(R.id.grid_view_image_text);
        // Zero tiles right after recreation shows that no stale tile was kept.
        assertEquals(0, grid.getAdapter().getCount());
        waitFor(() -> grid.getAdapter().getCount() > 0);
        assertEquals(Arrays.asList("Downloads"), titles());
        assertEquals(downloads.class.getName(), tap(0).getComponent().getClassName());
    }

    /** A failure that answers after the dashboard was left is dropped. */
    @Test
    public void failureAfterLeavingIsDropped() {
        // The delay keeps the failure from answering before the fragment is removed.
        server.tags.put("getModules", call -> {
            Thread.sleep(1000);
            throw new Exception("down");
        });
        boolean[] answered = {false};
        // Added before startHome so the listener sees the request finish; the flag marks when the
        // failure has come back.
        appcontroller.getInstance().getRequestQueue().addRequestFinishedListener(request -> answered[0] = true);
        startHome("104");
        FragmentManager fragments = home.getSupportFragmentManager();
        // The fragment is removed before the answer, so no warning may appear once it arrives.
        fragments.beginTransaction().remove(fragments.findFragmentById(R.id.tab_modules)).commitNow();
        waitFor(() -> answered[0]);
        assertNull(home.findViewById(R.id.warning));
    }

    @Test
    public void serverDownShowsWarningAndRetryLoadsTiles() throws Exception {
        server.stop();
        startHome("104");
        waitFor(() -> home.findViewById(R.id.warning) != null);
        // Tag 2 is the lost-connection type that Warning.show puts on its view.
        assertEquals(2, home.findViewById(R.id.warning).getTag());
        assertEquals(0, grid.getAdapter().getCount());

        server.start();
        // After the server restarts, retry loads the four tiles and removes the warning.
        home.findViewById(R.id.warning_retry).performClick();
        waitFor(() -> grid.getAdapter().getCount() == 4);
        assertNull(home.findViewById(R.id.warning));
    }
}
