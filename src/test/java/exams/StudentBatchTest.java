/*
 * Robolectric tests of the batches screen. start() takes its extras as name/value pairs. The tests
 * cover the list and its optional fields, which student is sent for each user type, a failed load
 * with retry, and the up and home menu items.
 */
package exams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralrefen.kg.R;
import com.ralrefen.kg.UserHomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import testsupport.SchoolTestCase;

public class StudentBatchTest extends SchoolTestCase {

    private StudentBatch start(String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudentBatch.class);
        // Steps by two: the name at i is followed by its value at i+1, so the extras must come in
        // pairs. For example, ("student_id", "501") puts one extra.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(StudentBatch.class, intent).setup().get();
    }

    private static RecyclerView list(StudentBatch activity) {
        return (RecyclerView) activity.findViewById(R.id.recyclerview);
    }

    @Test
    public void listsTheStudentsBatches() {
        signIn("105");
        StudentBatch activity = start("student_id", "501");
        waitFor(() -> list(activity).getAdapter().getItemCount() == 2);
        assertEquals("Batches", activity.getSupportActionBar().getTitle());
        View row = row(list(activity), 0);
        assertEquals("5A", text(row, R.id.batch_name));
        assertEquals("Grade 5", text(row, R.id.batch_course));
        assertEquals("2024-2025", text(row, R.id.batch_academic_yr));
        assertEquals("Active", text(row, R.id.batch_status));
        assertEquals("Term 1", text(row, R.id.batch_semester));
        assertEquals("Mid term", text(row, R.id.batch_exam_type));
        // The progress bar is expected to be gone once rows show.
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
    }

    /**
     * user_type "1" sends its student_id extra and "2" the student stored in MODE; other types send
     * uid alone: a teacher gets none (warning 1). Semester and exam type are optional.
     */
    @Test
    public void userTypeDecidesTheStudentSentAndOptionalFieldsHide() {
        signIn("105");
        // Student 502 has one batch without a semester or exam type, so both of those views are
        // hidden.
        StudentBatch student = start("student_id", "502");
        waitFor(() -> list(student).getAdapter().getItemCount() == 1);
        View row = row(list(student), 0);
        assertEquals("3C", text(row, R.id.batch_name));
        assertEquals(View.GONE, row.findViewById(R.id.batch_semester).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.batch_exam_type).getVisibility());

        signIn("103");
        // For user 103, the student_id extra is not what decides the result: two rows come back,
        // not 502's single batch.
        StudentBatch parent = start("student_id", "502");
        waitFor(() -> list(parent).getAdapter().getItemCount() == 2);
        // The student a parent chose, stored in MODE, is the one sent.
        RuntimeEnvironment.getApplication().getSharedPreferences("MODE", 0).edit().putString("ID", "502").commit();
        StudentBatch chosen = start("module", "exams");
        // Waits for any row, then checks there is exactly one, 502's batch.
        waitFor(() -> list(chosen).getAdapter().getItemCount() > 0);
        assertEquals(1, list(chosen).getAdapter().getItemCount());
        assertEquals("3C", text(row(list(chosen), 0), R.id.batch_name));

        signIn("102");
        // Teacher 102 gets no batches, so warning 1 shows over an empty adapter.
        StudentBatch teacher = start("student_id", "501");
        waitFor(() -> Integer.valueOf(1).equals(warning(teacher)));
        assertEquals(0, list(teacher).getAdapter().getItemCount());
    }

    @Test
    public void failureShowsWarningTwoAndRetryReloads() throws Exception {
        signIn("105");
        server.stop();
        StudentBatch activity = start("student_id", "501");
        waitFor(() -> Integer.valueOf(2).equals(warning(activity)));
        server.start();
        activity.findViewById(R.id.warning_retry).performClick();
        waitFor(() -> list(activity).getAdapter().getItemCount() == 2);
        assertNull(warning(activity));
    }

    /** Up finishes with "module", goes home with "help" for INTENT_STUDENT_MODULE; home goes home. */
    @Test
    public void upAndHomeFollowTheExtras() {
        signIn("105");
        StudentBatch withModule = start("student_id", "501", "module", "exams");
        // With a module extra, up only finishes and starts nothing.
        shadowOf(withModule).clickMenuItem(android.R.id.home);
        assertTrue(withModule.isFinishing());
        assertNull(shadowOf(withModule).getNextStartedActivity());

        // With INTENT_STUDENT_MODULE instead, up opens UserHomeActivity with a help extra.
        StudentBatch fromModules = start("student_id", "501", "INTENT_STUDENT_MODULE", "1");
        shadowOf(fromModules).clickMenuItem(android.R.id.home);
        Intent next = shadowOf(fromModules).getNextStartedActivity();
        assertEquals(UserHomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("help", next.getStringExtra("help"));

        // homeMenu opens home on the modules tab, whose id is passed as a string under FRAGMENT,
        // with no help extra, and it finishes the screen.
        shadowOf(fromModules).clickMenuItem(R.id.homeMenu);
        next = shadowOf(fromModules).getNextStartedActivity();
        assertEquals(String.valueOf(R.id.tab_modules), next.getStringExtra("FRAGMENT"));
        assertNull(next.getStringExtra("help"));
        assertTrue(fromModules.isFinishing());
    }
}
