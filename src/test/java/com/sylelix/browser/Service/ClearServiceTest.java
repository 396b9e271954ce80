/*
 * Checks clearing on quit: destroying the browser activity starts ClearService, and running it
 * wipes only the kinds switched on (bookmarks and cookies here, not history), after which the
 * service stops itself.
 */
package com.sylelix.browser.Service;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.webkit.CookieManager;

import com.sylelix.browser.controller.AlbumManager;
import com.sylelix.browser.database.HistoryRecord;
import com.sylelix.browser.database.RecordDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import inno.browser.VBrowserActivity;
import inno.browser.resource.ResourceSniffer;
import inno.video.downloader.videodownloader.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClearServiceTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * AlbumManager and the ResourceSniffer instance are static state that lives on between tests
     * in the same JVM, so each test leaves them empty and with no YouTube callback.
     */
    @After
    public void reset() {
        AlbumManager.clearAlbums();
        ResourceSniffer.getInstance().clearState();
        ResourceSniffer.getInstance().setYoutubeCallback(null);
    }

    @Test
    public void quitStartsClearServiceWhichClearsTheChosenKinds() {
        // commit writes the settings synchronously, so they are in place before the activity and
        // the service read them.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.sp_clear_quit), true)
                .putBoolean(app.getString(R.string.sp_clear_bookmarks), true)
                .putBoolean(app.getString(R.string.sp_clear_history), false)
                .putBoolean(app.getString(R.string.sp_clear_cookie), true).commit();
        // Seeds one bookmark through add and one history entry through addHistory, plus a cookie
        // for the history site, so each kind has something to clear or keep.
        RecordDatabase db = new RecordDatabase(app);
        db.setWritable(true);
        db.add(new HistoryRecord("Mark", "https://mark.test/", 1));
        db.addHistory(new HistoryRecord("Seen", "https://seen.test/", 2));
        db.close();
        CookieManager.getInstance().setCookie("https://seen.test/", "k=v");

        ActivityController<VBrowserActivity> browser = Robolectric.buildActivity(VBrowserActivity.class).setup();
        // Drops services started while the activity was being set up, so the next one taken is the
        // one started by destroy.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        browser.destroy();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ClearService.class.getName(), started.getComponent().getClassName());
        // Runs the service through onCreate and one start command, with flags 0 and start id 1.
        ClearService service = Robolectric.buildService(ClearService.class, started).create().startCommand(0, 1).get();

        assertTrue(shadowOf(service).isStoppedBySelf());
        db = new RecordDatabase(app);
        db.setWritable(false);
        assertTrue(db.getBookmarks().isEmpty());
        // Clearing history was switched off, so its only entry is still there.
        assertEquals("Seen", db.getHistory().get(0).getTitle());
        db.close();
        // CookieManager gives null when it holds no cookie for the URL.
        assertNull(CookieManager.getInstance().getCookie("https://seen.test/"));
    }
}
