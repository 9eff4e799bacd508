/*
 * Robolectric tests of the password reset screen. send() types a value, taps send, waits until the
 * SweetAlert dialog leaves its progress state, and checks that the field was cleared. The outcomes
 * checked are a reset mail sent, an unknown account, a failed request and empty input. Each path
 * ends by opening login with clear-top.
 */
package com.ralrefen.kg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.SchoolTestCase;

public class Forget_PasswordTest extends SchoolTestCase {

    private Forget_Password screen;
    private TextView field;

    /**
     * The latest dialog is read right after the click, while it still shows progress; the wait
     * then polls its type until the request answers.
     */
    private SweetAlertDialog send(String value) {
        field.setText(value);
        screen.findViewById(R.id.sent).performClick();
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        waitFor(() -> dialog.getAlerType() != SweetAlertDialog.PROGRESS_TYPE);
        assertEquals("", field.getText().toString());
        return dialog;
    }

    private void assertOpensLogin() {
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(login.class.getName(), intent.getComponent().getClassName());
        // Masking the flags lets other flags on the intent pass, as long as clear-top is set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    private void start() {
        screen = Robolectric.buildActivity(Forget_Password.class).setup().get();
        field = screen.findViewById(R.id.input_emailTextView);
    }

    @Test
    public void knownEmailGetsResetMail() {
        start();
        SweetAlertDialog dialog = send("staff@school.test");
        assertEquals(SweetAlertDialog.SUCCESS_TYPE, dialog.getAlerType());
        assertEquals(screen.getString(R.string.email_send_success), dialog.getTitleText());
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertOpensLogin();
    }

    @Test
    public void emptyUnknownAndFailedRequests() {
        start();
        screen.findViewById(R.id.sent).performClick();
        // Empty input only sets an error on the field. No dialog opens, so no request is sent.
        assertEquals(screen.getString(R.string.check_input), field.getError().toString());
        assertNull(ShadowDialog.getLatestDialog());

        SweetAlertDialog unknown = send("nobody");
        assertEquals(SweetAlertDialog.ERROR_TYPE, unknown.getAlerType());
        assertEquals("No account uses this login or e-mail", unknown.getTitleText());

        // With the server stopped, the request fails. The dialog shows the failure title, and a
        // toast reports the invalid request.
        server.stop();
        SweetAlertDialog failed = send("staff");
        assertEquals(SweetAlertDialog.ERROR_TYPE, failed.getAlerType());
        assertEquals(screen.getString(R.string.email_send_failed), failed.getTitleText());
        assertEquals(screen.getString(R.string.invalid_request), ShadowToast.getTextOfLatestToast());

        // Both the cancel control and back reopen login.
        screen.findViewById(R.id.cancel).performClick();
        assertOpensLogin();
        screen.onBackPressed();
        assertOpensLogin();
    }
}
