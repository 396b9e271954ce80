/*
 * Sets a six-digit code by typing it twice on a first screen. A second screen then shows that a
 * wrong code is refused with a toast, that the forgot key opens a dialog, and that the stored code
 * unlocks it.
 */
package inno.browser.ui;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import inno.video.downloader.videodownloader.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PrivatePinActivityTest {

    /**
     * Keys are labels separated by commas. When several views contain a label, the last one found
     * is clicked, so layout order decides which view gets the click.
     */
    private static void type(View pad, String keys) {
        for (String key : keys.split(",")) {
            ArrayList<View> found = new ArrayList<>();
            pad.findViewsWithText(found, key, View.FIND_VIEWS_WITH_TEXT);
            found.get(found.size() - 1).performClick();
        }
    }

    @Test
    public void keepsTheCodeSetTwiceRefusesAnotherAndExplainsForgotten() {
        Activity first = Robolectric.buildActivity(PrivatePinActivity.class).setup().get();
        View pad = first.findViewById(R.id.passcodeView);
        type(pad, "2,4,6,8,0,1");
        // A single entry only begins setup; the screen stays open until the code is repeated.
        assertFalse(first.isFinishing());
        type(pad, "2,4,6,8,0,1");
        assertTrue(first.isFinishing());

        Activity activity = Robolectric.buildActivity(PrivatePinActivity.class).setup().get();
        pad = activity.findViewById(R.id.passcodeView);
        type(pad, "1,2,3,4,5,6");
        assertEquals("Wrong!!", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // Passes the whole label as one key, so the label must contain no comma.
        type(pad, activity.getString(R.string.passcode_forgot));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        type(pad, "2,4,6,8,0,1");
        assertTrue(activity.isFinishing());
    }
}
