package com.ralrefen.kg;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import testsupport.SchoolTestCase;

/**
 * The start, not a test: runs the app from UserHomeActivity under Robolectric against the school
 * server stand-in, with the user given by -Dstart.user (104 staff, 103 parent) signed in as a login
 * would, and prints what the dashboard shows. Run it with: mvn -q test -Dtest=Start [-Dstart.user=103]
 */
public class Start extends SchoolTestCase {

    @Test
    public void start() {
        String uid = System.getProperty("start.user", "104");
        String userType = signIn(uid).user_type;
        UserHomeActivity home = Robolectric.buildActivity(UserHomeActivity.class).setup().get();
        final View modules = home.findViewById(R.id.tab_modules);
        if ("2".equals(userType)) {
            final long until = System.currentTimeMillis() + 1500;
            waitFor(() -> System.currentTimeMillis() > until);
        } else {
            waitFor(() -> tiles(modules) > 0);
        }
        System.out.println("\n=== " + home.getSupportActionBar().getTitle() + " of user " + uid + " (user_type " + userType + ") ===");
        print(modules);
        System.out.println();
    }

    private static int tiles(View view) {
        if (view instanceof AdapterView) {
            return ((AdapterView<?>) view).getAdapter().getCount();
        }
        int count = 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                count += tiles(((ViewGroup) view).getChildAt(i));
            }
        }
        return count;
    }

    /** Prints the text of every shown TextView, and of every row an adapter view holds. */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                print(list.getAdapter().getView(i, null, list));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
