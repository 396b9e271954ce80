/*
 * Checks that the created service reacts to each new primary clip: a URL it rejects shows an error
 * toast, a URL it accepts shows no toast, and after destroy the same rejected URL shows no toast
 * at all.
 */
package inno.browser;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class WorkServiceTest {

    @Test
    public void copiedUrlsAreChecked() {
        ServiceController<WorkService> service = Robolectric.buildService(WorkService.class).create();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);

        clipboard.setPrimaryClip(ClipData.newPlainText("", "ftp://127.0.0.1/clip.mp4"));
        // The ftp scheme is refused even though the path ends in a video extension.
        assertEquals("Sorry, Invalid url or Unsupprot url.", ShadowToast.getTextOfLatestToast());
        // Resets the toast record so that the next count covers only the following clip.
        ShadowToast.reset();
        // An https URL with an upper-case extension and a query string is accepted without a
        // toast.
        clipboard.setPrimaryClip(ClipData.newPlainText("", "https://127.0.0.1/clip.MKV?x=1"));
        assertEquals(0, ShadowToast.shownToastCount());

        // A stopped service no longer watches the clipboard.
        service.destroy();
        clipboard.setPrimaryClip(ClipData.newPlainText("", "ftp://127.0.0.1/clip.mp4"));
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
