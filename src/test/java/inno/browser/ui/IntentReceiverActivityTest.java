/*
 * Checks that the receiving activity forwards a viewed link or shared text to the browser activity
 * as its intent_query extra and then finishes. Also checks that a share with no text finishes
 * without starting anything.
 */
package inno.browser.ui;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import inno.browser.VBrowserActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IntentReceiverActivityTest {

    @Test
    public void handsLinksAndSharedTextToTheBrowser() {
        // For a view intent the query is the whole data Uri, query string included.
        assertQuery(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/v?id=1")), "https://example.com/v?id=1");
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        // The text goes only in clip data, with no EXTRA_TEXT.
        send.setClipData(ClipData.newPlainText(null, "shared words"));
        assertQuery(send, "shared words");

        // This is a text share that has no clip data at all.
        IntentReceiverActivity activity = Robolectric.buildActivity(IntentReceiverActivity.class,
                new Intent(Intent.ACTION_SEND).setType("text/plain")).create().get();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private void assertQuery(Intent intent, String query) {
        IntentReceiverActivity activity = Robolectric.buildActivity(IntentReceiverActivity.class, intent).create().get();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VBrowserActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(query, started.getStringExtra("intent_query"));
        assertTrue(activity.isFinishing());
    }
}
