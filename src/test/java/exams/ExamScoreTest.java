/*
 * Robolectric tests of the exam score screen, which is started with batch, exam and user ids as
 * extras. They check the header and rows loaded from the server, optional fields that are hidden,
 * a student with a single split subject, and an exam without scores giving warning type 1. They
 * also check that a failed load gives warning type 2 and that its retry reloads. One test replaces
 * the server's exams answer through server.tags.
 */
package exams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralrefen.kg.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import testsupport.SchoolTestCase;

public class ExamScoreTest extends SchoolTestCase {

    /**
     * uid is fixed to 102, the user every test here signs in as.
     */
    private ExamScore start(String batch_id, String exam_id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExamScore.class);
        intent.putExtra("batch_id", batch_id).putExtra("uid", "102").putExtra("exam_id", exam_id);
        return Robolectric.buildActivity(ExamScore.class, intent).setup().get();
    }

    private static RecyclerView list(ExamScore activity) {
        return (RecyclerView) activity.findViewById(R.id.recyclerview);
    }

    @Test
    public void showsTheExamHeaderAndScores() {
        signIn("102");
        ExamScore activity = start("11", "7");
        // Waiting on the item count covers the asynchronous load, so the header is checked only
        // after it arrives.
        waitFor(() -> list(activity).getAdapter().getItemCount() == 2);
        View header = activity.findViewById(R.id.root);
        assertEquals("Grade 5", text(header, R.id.course));
        assertEquals("5A", text(header, R.id.batch));
        assertEquals("Mid term", text(header, R.id.examination));
        assertEquals("Mathematics", text(header, R.id.subject));
        View row = row(list(activity), 0);
        assertEquals("Ravi Student", text(row, R.id.score_name));
        assertEquals("78", text(row, R.id.score_mark));
        assertEquals("B+", text(row, R.id.score_grade));
        assertEquals("Good", text(row, R.id.score_remark));
        // Each split subject shows as its name, " : ", then its mark: "Theory" and "58" give
        // "Theory : 58".
        assertEquals("Theory : 58", text(row, R.id.score_split_1));
        assertEquals("Practical : 20", text(row, R.id.score_split_2));
        // mark, grade and split subjects are optional: a student without them has them hidden
        row = row(list(activity), 1);
        assertEquals("Absent", text(row, R.id.score_remark));
        for (int id : new int[] {R.id.score_mark, R.id.score_grade, R.id.score_split_1, R.id.score_split_2}) {
            assertEquals(View.GONE, row.findViewById(id).getVisibility());
        }
    }

    /** A student with a single split subject is listed, and so are the students after it. */
    @Test
    public void oneSplitSubjectKeepsTheStudentAndTheRest() {
        signIn("102");
        // Replaces the exams answer for this test only. The first score has one split subject and
        // the second has none, so a row must handle a short list.
        server.tags.put("exams", call -> "{\"header\":{\"course\":\"Grade 5\",\"batch\":\"5A\",\"examination\":\"Final\","
                + "\"subject\":\"Art\"},\"scores\":[{\"student_id\":\"501\",\"student_name\":\"Ravi Student\",\"remark\":\"Good\","
                + "\"split_subjects\":[{\"name\":\"Theory\",\"mark\":\"40\"}]},"
                + "{\"student_id\":\"503\",\"student_name\":\"Omar Student\",\"remark\":\"Fair\"}]}");
        ExamScore activity = start("11", "9");
        waitFor(() -> list(activity).getAdapter().getItemCount() == 2);
        View row = row(list(activity), 0);
        assertEquals("Theory : 40", text(row, R.id.score_split_1));
        // With one split subject, only the first split view is filled and the second is hidden.
        assertEquals(View.GONE, row.findViewById(R.id.score_split_2).getVisibility());
        assertEquals("Omar Student", text(row(list(activity), 1), R.id.score_name));
    }

    /** An exam without scores shows its header and warning 1. */
    @Test
    public void noScoresShowsTheHeaderAndWarningOne() {
        signIn("102");
        ExamScore empty = start("11", "8");
        // Type 1, the nothing-to-show notice, is expected, while the header still shows the exam's
        // subject.
        waitFor(() -> Integer.valueOf(1).equals(warning(empty)));
        assertEquals("Science", text(empty.findViewById(R.id.root), R.id.subject));
    }

    @Test
    public void failureShowsWarningTwoAndRetryReloads() throws Exception {
        signIn("102");
        // Starting with the server stopped makes the load fail and shows type 2. After
        // server.start(), retry is expected to load the two rows and remove the notice.
        server.stop();
        ExamScore activity = start("11", "7");
        waitFor(() -> Integer.valueOf(2).equals(warning(activity)));
        server.start();
        activity.findViewById(R.id.warning_retry).performClick();
        waitFor(() -> list(activity).getAdapter().getItemCount() == 2);
        assertNull(warning(activity));
    }
}
