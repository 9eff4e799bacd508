/*
 * Robolectric test that the home screen builds its dashboard for the signed-in user: staff get
 * tiles in a grid, while a parent gets cards and no grid.
 */
package com.ralrefen.kg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import testsupport.SchoolTestCase;

public class UserHomeActivityTest extends SchoolTestCase {

    @Test
    public void startShowsTheSignedInUsersDashboard() {
        // staff 104: getModules gives 0, 1, 14, 18
        signIn("104");
        UserHomeActivity home = Robolectric.buildActivity(UserHomeActivity.class).setup().get();
        GridView grid = home.findViewById(R.id.grid_view_image_text);
        // Waits for the module request to answer. Four module ids give four tiles, in the order
        // the server sends them.
        waitFor(() -> grid.getAdapter().getCount() == 4);
        String[] titles = {"Leaves", "Queries", "Downloads", "Notification"};
        int[] icons = {R.drawable.icon_new_ic_leaves, R.drawable.icon_new_ic_feedback,
                R.drawable.icon_new_ic_download, R.drawable.icon_new_ic_notify};
        for (int i = 0; i < 4; i++) {
            android.view.View tile = grid.getAdapter().getView(i, null, grid);
            assertEquals(titles[i], ((TextView) tile.findViewById(R.id.android_gridview_text)).getText().toString());
            ImageView icon = tile.findViewById(R.id.android_gridview_image);
            // getCreatedFromResId checks which drawable resource each tile loaded; for example,
            // the first tile is expected to use the leaves icon.
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }

        // a parent gets the parent cards instead
        signIn("103");
        // Signing in again before building a new activity switches the user. The parent layout has
        // card_students and no grid.
        UserHomeActivity parentHome = Robolectric.buildActivity(UserHomeActivity.class).setup().get();
        assertNotNull(parentHome.findViewById(R.id.card_students));
        assertNull(parentHome.findViewById(R.id.grid_view_image_text));
    }
}
