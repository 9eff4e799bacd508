/*
 * Robolectric tests of the course screen for one student. They cover the header with the student's
 * name, batch and admission number, the photo placeholder, and the list of course rows. start
 * builds the activity with uid and module extras and an optional id, and row builds a list row
 * straight from the adapter so its text can be read. The tests also cover the no-courses warning,
 * the failed-request warning and a retry.
 */
package menu_items;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.bumptech.glide.request.Request;
import com.ralrefen.kg.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import testsupport.SchoolTestCase;

public class course_studentTest extends SchoolTestCase {

    private course_student start(String uid, String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), course_student.class);
        intent.putExtra("uid", uid).putExtra("module", "students");
        // When the id extra is left out, the screen uses the signed-in user's own student, as the
        // second test shows.
        if (id != null) {
            intent.putExtra("id", id);
        }
        return Robolectric.buildActivity(course_student.class, intent).setup().get();
    }

    private static ListView list(course_student activity) {
        return (ListView) activity.findViewById(R.id.listview);
    }

    private static View row(course_student activity, int position) {
        // Builds the row with no recycled view, so it reads adapter data whatever the ListView has
        // laid out.
        return list(activity).getAdapter().getView(position, null, list(activity));
    }

    @Test
    public void showsTheStudentAndCourses() {
        signIn("103");
        course_student activity = start("103", "501");
        // The count reaching two shows the courses reply has been applied; the header is read only
        // after that.
        waitFor(() -> list(activity).getAdapter().getCount() == 2);
        assertEquals("Courses", activity.getSupportActionBar().getTitle());
        View root = activity.findViewById(R.id.root);
        assertEquals("Ravi Student", text(root, R.id.name));
        assertEquals("Grade 5 | 5A", text(root, R.id.course_batch));
        assertEquals("Admission No : ADM-2019-041", text(root, R.id.admissionno));
        // Glide is asked for the photo, which the server does not have: the placeholder shows.
        ImageView photo = (ImageView) activity.findViewById(R.id.profile);
        // A Glide Request stored as the view's tag shows a load was started. The drawable is still
        // the placeholder because the server has no image.
        assertTrue(photo.getTag() instanceof Request);
        assertEquals(R.drawable.profile_head, shadowOf(photo.getDrawable()).getCreatedFromResId());
        View row = row(activity, 0);
        assertEquals("2024-2025", text(row, R.id.course_year));
        assertEquals("Grade 5", text(row, R.id.course_name));
        assertEquals("5A", text(row, R.id.course_batch_name));
        assertEquals("Active", text(row, R.id.course_status));
        assertEquals("Term 1", text(row, R.id.course_semester));
    }

    /** Without "id" the signed-in user's own student is sent; semester is optional; no courses is warning 1. */
    @Test
    public void idIsOptionalSemesterHidesAndNoCoursesShowsWarningOne() {
        signIn("105");
        course_student own = start("105", null);
        waitFor(() -> list(own).getAdapter().getCount() == 2);
        assertEquals("4B", text(row(own, 1), R.id.course_batch_name));
        // This course has no semester, and its row hides the field rather than leaving it blank.
        assertEquals(View.GONE, row(own, 1).findViewById(R.id.course_semester).getVisibility());

        course_student none = start("105", "502");
        // Warning tag 1 means the reply held no courses, yet the header is still filled from the
        // same reply.
        waitFor(() -> Integer.valueOf(1).equals(warning(none)));
        assertEquals("Mina Student", text(none.findViewById(R.id.root), R.id.name));
    }

    @Test
    public void failureShowsWarningTwoAndRetryReloads() throws Exception {
        signIn("103");
        server.stop();
        course_student activity = start("103", "501");
        // The server is stopped before the activity starts, so the first request fails and warning
        // 2 shows.
        waitFor(() -> Integer.valueOf(2).equals(warning(activity)));
        server.start();
        activity.findViewById(R.id.warning_retry).performClick();
        waitFor(() -> list(activity).getAdapter().getCount() == 2);
        // After a successful reload the warning is gone, which the warning helper reports as null.
        assertNull(warning(activity));
    }
}
