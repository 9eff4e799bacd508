/*
 * Robolectric tests of the leave cancel popup, which is started with a leave_id extra. send()
 * fills the reason and taps OK. The first test follows a successful cancel through to the leaves
 * list. The second checks the server's refusal, an unreached server and the close icon.
 */
package com.ralrefen.kg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import menu_items.leaves;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import testsupport.SchoolTestCase;

public class LeaveCancel_ReasonPopupTest extends SchoolTestCase {

    /** Starts the popup as a leave card's cancel control does. */
    private static LeaveCancel_ReasonPopup start(String leaveId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LeaveCancel_ReasonPopup.class)
                .putExtra("leave_id", leaveId);
        return Robolectric.buildActivity(LeaveCancel_ReasonPopup.class, intent).setup().get();
    }

    private static void send(LeaveCancel_ReasonPopup popup, String reason) {
        ((EditText) popup.findViewById(R.id.et_LeaveCancelReason)).setText(reason);
        popup.findViewById(R.id.ok_view).performClick();
    }

    @Test
    public void cancelsThePendingLeave() {
        signIn("102");
        LeaveCancel_ReasonPopup popup = start("2");
        // An empty reason shows the error text and starts nothing.
        send(popup, "");
        assertEquals(View.VISIBLE, popup.findViewById(R.id.tv_ErrorReason).getVisibility());
        assertNull(shadowOf(popup).getNextStartedActivity());

        // The leaves screen is started at once with the signed-in uid, while the success toast
        // only appears after the server answers. The padded reason is expected back trimmed on the
        // card.
        send(popup, " Recovered early ");
        Intent next = shadowOf(popup).getNextStartedActivity();
        assertEquals(leaves.class.getName(), next.getComponent().getClassName());
        assertEquals("102", next.getStringExtra("uid"));
        waitFor(() -> "Leave Cancelled".equals(ShadowToast.getTextOfLatestToast()));

        // Builds the leaves screen from the started intent itself, so it loads with the same uid.
        // The second card is expected to be the cancelled leave.
        leaves list = Robolectric.buildActivity(leaves.class, next).setup().get();
        ListView listView = list.findViewById(R.id.listview);
        waitFor(() -> listView.getCount() == 2);
        View card = listView.getAdapter().getView(1, null, listView);
        TextView status = card.findViewById(R.id.leave_status);
        assertEquals("Cancelled", status.getText().toString());
        assertEquals(ContextCompat.getColor(list, R.color.cancel_color), status.getCurrentTextColor());
        assertEquals("Recovered early", ((TextView) card.findViewById(R.id.leave_CancelReason)).getText().toString());
        // A cancelled leave no longer shows its cancel control.
        assertEquals(View.GONE, card.findViewById(R.id.ll_LeaveCancel).getVisibility());
    }

    /** The server's refusal is toasted as error_msg, an unreached server as no network; the close icon finishes. */
    @Test
    public void serverErrorAndClose() {
        signIn("102");
        LeaveCancel_ReasonPopup popup = start("1");
        // The server refuses leave 1, and its message is toasted as given.
        send(popup, "Not needed");
        waitFor(() -> "Only a pending leave can be cancelled".equals(ShadowToast.getTextOfLatestToast()));
        // With the server stopped, the same send gives the no network toast instead.
        server.stop();
        send(popup, "Not needed");
        waitFor(() -> "No Network Connection".equals(ShadowToast.getTextOfLatestToast()));

        popup.findViewById(R.id.closeImageView).performClick();
        assertTrue(popup.isFinishing());
    }
}
