/*
 * Robolectric tests of the leave application form. The leave types load into a spinner, and the
 * form is filled through its own date pickers and the file picker dialog. Submitting either shows
 * the new leave on the leaves screen or shows the server's field errors. fill selects a type and
 * picks both dates, choose writes a real temporary file and marks it in the picker, and newestCard
 * opens the leaves screen from the intent the form started and returns its third card. start waits
 * for four spinner entries, the prompt at position 0 plus the types, so later selections land on
 * loaded data.
 */
package menu_items;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.angads25.filepicker.view.FilePickerDialog;
import com.ralrefen.kg.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.SchoolTestCase;

public class leave_applyTest extends SchoolTestCase {

    /**
     * TemporaryFolder gives each test a fresh directory and deletes it afterwards, so picked files
     * never outlive the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Starts the form as the leaves screen's add button does, once the leave types are in. */
    private static leave_apply start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), leave_apply.class).putExtra("uid", "102");
        leave_apply form = Robolectric.buildActivity(leave_apply.class, intent).setup().get();
        waitFor(() -> ((Spinner) form.findViewById(R.id.leave_types)).getCount() == 4);
        return form;
    }

    private static void select(leave_apply form, int position) {
        ((Spinner) form.findViewById(R.id.leave_types)).setSelection(position);
        // Idling delivers the spinner's selection callback, which shows or hides the pay row
        // before the caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Touches the date field and sets the picker it opens. */
    private static void pickDate(leave_apply form, int id, int year, int month, int day) {
        // The date field responds to a touch rather than a click, so a raw ACTION_DOWN event is
        // sent to open the picker.
        form.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so month 6 is July, which the card later shows
        // as Jul.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void fill(leave_apply form, int type, String reason) {
        select(form, type);
        // Every call uses the same start and end dates, so cards differ only by type, reason and
        // pay type.
        pickDate(form, R.id.startdate, 2024, 6, 1);
        pickDate(form, R.id.enddate, 2024, 6, 2);
        ((EditText) form.findViewById(R.id.reason)).setText(reason);
    }

    /** Picks the file through the filepicker dialog that the browse button opens. */
    private File choose(leave_apply form, String name) throws Exception {
        File file = folder.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("a doctor's note".getBytes());
        }
        // Read access is granted before the click so the browse button goes straight to the
        // picker, which the next lines expect to be the latest dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        form.findViewById(R.id.browse_button).performClick();
        FilePickerDialog picker = (FilePickerDialog) ShadowDialog.getLatestDialog();
        // The path is marked and then the picker's select button is pressed, which hands the path
        // to the form as a user's choice would.
        picker.markFiles(Collections.singletonList(file.getAbsolutePath()));
        picker.findViewById(com.github.angads25.filepicker.R.id.select).performClick();
        return file;
    }

    private static String text(leave_apply form, int id) {
        // Searches from the window's decor view, so views anywhere in the activity are found.
        return text(form.getWindow().getDecorView(), id);
    }

    /** The leaves screen the intent opens, with its cards loaded. */
    private static View newestCard(Intent next) {
        assertEquals(leaves.class.getName(), next.getComponent().getClassName());
        leaves screen = Robolectric.buildActivity(leaves.class, next).setup().get();
        ListView list = screen.findViewById(R.id.listview);
        // Three cards are expected once the new leave has been added, and the newest is at
        // position 2.
        waitFor(() -> list.getCount() == 3);
        return list.getAdapter().getView(2, null, list);
    }

    @Test
    public void appliesForLeave() {
        signIn("102");
        leave_apply form = start();
        assertEquals("Select leave type", ((Spinner) form.findViewById(R.id.leave_types)).getItemAtPosition(0));
        fill(form, 2, "Dentist");
        // The full-pay option applies to the medical type at position 2, and the card later shows
        // it as Full pay.
        form.findViewById(R.id.leave_PayType_Full).performClick();
        form.findViewById(R.id.apply).performClick();
        waitFor(() -> "Leave applied successfully".equals(ShadowToast.getTextOfLatestToast()));

        View card = newestCard(shadowOf(form).getNextStartedActivity());
        assertEquals("Medical Leave", text(card, R.id.leave_type));
        assertEquals("Pending", text(card, R.id.leave_status));
        assertEquals("01 Jul , 2024", text(card, R.id.leave_startdate));
        assertEquals("02 Jul , 2024", text(card, R.id.leave_enddate));
        assertEquals("Dentist", text(card, R.id.reason));
        assertEquals("Full pay", text(card, R.id.payType));
    }

    @Test
    public void appliesForLeaveWithFile() throws Exception {
        signIn("102");
        leave_apply form = start();
        fill(form, 1, "Wedding");
        choose(form, "invite.pdf");
        assertEquals("invite.pdf", text(form, R.id.filename_view));
        assertEquals("Remove", text(form, R.id.browse_button));
        form.findViewById(R.id.apply).performClick();
        // With a file attached, success is shown in an AlertDialog instead of a toast.
        // ProgressDialog extends AlertDialog, so it is excluded to avoid matching the upload
        // progress dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Leave applied successfully", shadowOf(done).getMessage().toString());
        // The neutral button closes the dialog, and after idling the leaves screen's start intent
        // is available.
        done.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        View card = newestCard(shadowOf(form).getNextStartedActivity());
        assertEquals("Wedding", text(card, R.id.reason));
        // Position 1 is not the medical type, so the card hides its pay row.
        assertEquals(View.GONE, card.findViewById(R.id.ll_leavePayType).getVisibility());
        card.findViewById(R.id.leave_File).performClick();
        Intent file = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(file.getDataString().endsWith("/invite.pdf"));
        // The card's file link points at the test server, which must answer 200 for the uploaded
        // file.
        assertEquals(200, ((java.net.HttpURLConnection) new java.net.URL(file.getDataString()).openConnection()).getResponseCode());
    }

    /** Only a medical type shows the pay row; a missing field shows the server's message under it. */
    @Test
    public void payRowAndFieldErrors() {
        signIn("102");
        leave_apply form = start();
        select(form, 2);
        assertEquals(View.VISIBLE, form.findViewById(R.id.ll_LeaveApply_PayType).getVisibility());
        select(form, 3);
        assertEquals(View.GONE, form.findViewById(R.id.ll_LeaveApply_PayType).getVisibility());
        // Going back to the prompt at position 0 leaves the type unset, so submitting yields the
        // type error along with the reason and date errors.
        select(form, 0);
        form.findViewById(R.id.apply).performClick();
        waitFor(() -> form.findViewById(R.id.error_LeaveReason).getVisibility() == View.VISIBLE);
        assertEquals("The reason field is required.", text(form, R.id.error_LeaveReason));
        assertEquals("The leave type field is required.", text(form, R.id.error_LeaveType));
        assertEquals("The from date field is required.", text(form, R.id.error_LeaveFromDate));
    }

    /** Extensions must match the lower-case list; a refused file is not taken; sizes truncate to MB; upload errors show on the fields. */
    @Test
    public void fileChecksAndUploadErrors() throws Exception {
        // convertToMB divides by 1048576 and truncates: 1572864 bytes is 1.5 MB and gives 1, while
        // 1048575 is one byte short and gives 0.
        assertTrue(leave_apply.convertToMB(1572864) == 1 && leave_apply.convertToMB(1048575) == 0);
        signIn("102");
        leave_apply form = start();
        assertTrue(form.checkFileExtension("pdf") && form.checkFileExtension("docx"));
        // The extension check is case-sensitive, so upper case is refused, and an empty extension
        // is refused too.
        assertFalse(form.checkFileExtension("PDF") || form.checkFileExtension("exe") || form.checkFileExtension(""));
        // A refused file is not taken: the button keeps its Choose file label and the condition
        // message turns red.
        choose(form, "setup.exe");
        assertEquals("Choose file", text(form, R.id.browse_button));
        assertEquals(Color.RED, ((TextView) form.findViewById(R.id.condition_message)).getCurrentTextColor());

        // An empty reason with an accepted file goes through the upload path, where the reason
        // error arrives through the view's error text rather than the separate error label.
        fill(form, 1, "");
        choose(form, "note.txt");
        form.findViewById(R.id.apply).performClick();
        TextView reasonError = form.findViewById(R.id.error_LeaveReason);
        waitFor(() -> reasonError.getError() != null);
        assertEquals("The reason field is required.", reasonError.getError().toString());
    }
}
