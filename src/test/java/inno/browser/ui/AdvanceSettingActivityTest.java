/*
 * Drives the advanced settings list row by row and checks the screens and files each row leads to
 * against what the record database holds. Rows are tapped through open, which returns the started
 * activity request. Import rows go through pick, which also hands a file or a cancel back as the
 * result. Database contents are compared as text built by records, so a round trip must keep every
 * title, url and time.
 */
package inno.browser.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;

import com.sylelix.browser.controller.WhitelistController;
import com.sylelix.browser.database.HistoryRecord;
import com.sylelix.browser.database.RecordDatabase;
import com.sylelix.browser.utils.DataCleaner;
import com.sylelix.browser.utils.DbChangeNotifier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.concurrent.Executor;

import inno.browser.config.AppStorage;
import inno.video.downloader.videodownloader.R;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdvanceSettingActivityTest {
    // rows of preference_setting
    private static final int WHITELIST = 0, EXPORT_WHITELIST = 1, IMPORT_WHITELIST = 2, EXPORT_BOOKMARKS = 3,
            IMPORT_BOOKMARKS = 4, CLEAR = 5;
    /**
     * These are the kinds that records reads; any value other than BOOKMARKS or HISTORY reads the
     * domain list.
     */
    private static final int BOOKMARKS = 0, HISTORY = 1, DOMAINS = 2;
    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void reset() {
        // The flags are set and read through static calls, so they are reset after each test to
        // keep one test's value out of the next.
        DbChangeNotifier.setBookmarkChanged(false);
        DbChangeNotifier.setThemeChanged(false);
    }

    @Test
    public void whitelistAddsValidNewDomainsAndClears() {
        AdvanceSettingActivity settings = settings();
        Intent intent = open(settings, WHITELIST).intent;
        assertEquals(WhitelistActivity.class.getName(), intent.getComponent().getClassName());
        WhitelistActivity activity = Robolectric.buildActivity(WhitelistActivity.class, intent).setup().get();
        assertTrue(shadowOf((InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
        EditText edit = (EditText) activity.findViewById(R.id.whilelist_edit);
        ListView list = (ListView) activity.findViewById(R.id.whitelist);
        // Each pair is an input text and the toast it must give, applied in order. The padded
        // domain counts as a duplicate of the one added just before it, so input is trimmed before
        // the lookup. Only the third case adds a row.
        Object[][] cases = {{" ", R.string.toast_input_empty}, {"not a domain", R.string.toast_invalid_domain},
                {"example.com", R.string.toast_add_whitelist_successful}, {" example.com ", R.string.toast_domain_already_exists}};
        for (Object[] c : cases) {
            edit.setText((String) c[0]);
            activity.findViewById(R.id.whilelist_add).performClick();
            assertEquals(c[0].toString(), app.getString((Integer) c[1]), ShadowToast.getTextOfLatestToast());
        }
        // One row and one stored domain remain, which shows that the blank, invalid and duplicate
        // inputs stored nothing.
        assertEquals(1, list.getCount());
        assertEquals("example.com;", records(DOMAINS));

        shadowOf(activity).clickMenuItem(R.id.whitelist_menu_clear);
        assertEquals(0, list.getCount());
        assertEquals("", records(DOMAINS));
    }

    @Test
    public void exportThenImportGivesRecordsBack() {
        // Runs each AsyncTask body on the calling thread, so export and import finish before the
        // next toast check.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
        RecordDatabase db = db();
        db.add(new HistoryRecord("One", "https://one.test/a?b=1", 100));
        db.add(new HistoryRecord("Two", "https://two.test/", 200));
        db.addDomain("one.test");
        db.addDomain("two.test");
        db.close();
        // These snapshots are taken before export; after the clear and the import they must match
        // exactly.
        String bookmarks = records(BOOKMARKS), domains = records(DOMAINS);

        AdvanceSettingActivity activity = settings();
        open(activity, EXPORT_BOOKMARKS);
        open(activity, EXPORT_WHITELIST);
        File dir = new File(AppStorage.getInstance().getDownloadDirectory());
        assertEquals(app.getString(R.string.toast_export_whitelist_successful, new File(dir, "whitelist.txt").getAbsolutePath()),
                ShadowToast.getTextOfLatestToast());
        DataCleaner.clearBookmarks(app);
        new WhitelistController(app).clear();

        // Each import checks its own request code and the plain-text picker before the exported
        // file is handed back.
        pick(activity, IMPORT_BOOKMARKS, 256, new File(dir, "bookmarks.txt"));
        assertEquals(app.getString(R.string.toast_import_bookmarks_successful), ShadowToast.getTextOfLatestToast());
        pick(activity, IMPORT_WHITELIST, 259, new File(dir, "whitelist.txt"));
        assertEquals(app.getString(R.string.toast_import_whitelist_successful), ShadowToast.getTextOfLatestToast());
        assertEquals(bookmarks, records(BOOKMARKS));
        assertEquals(domains, records(DOMAINS));

        // A cancelled pick carries no data and must report failure instead of leaving the earlier
        // success toast.
        pick(activity, IMPORT_BOOKMARKS, 256, null);
        assertEquals(app.getString(R.string.toast_import_bookmarks_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearDataClearsChosenKindsOnly() {
        RecordDatabase db = db();
        db.add(new HistoryRecord("Kept", "https://kept.test/", 1));
        // Adds one bookmark and one history entry, so the test can tell which kind the clear
        // removed.
        db.addHistory(new HistoryRecord("Gone", "https://gone.test/", 2));
        db.close();
        AdvanceSettingActivity settings = settings();
        ShadowActivity.IntentForResult request = open(settings, CLEAR);
        assertEquals(260, request.requestCode);
        ClearActivity activity = Robolectric.buildActivity(ClearActivity.class, request.intent).setup().get();

        // Clearing with the default choices empties history but must leave bookmarks.
        shadowOf(activity).clickMenuItem(R.id.clear_menu_done_all);
        assertEquals(app.getString(R.string.toast_clear_successful), ShadowToast.getTextOfLatestToast());
        assertEquals("", records(HISTORY));
        assertTrue(records(BOOKMARKS).contains("Kept"));

        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The flag stays false until the settings screen receives the clear screen's result, so it
        // is raised on that result and not by the clear itself.
        assertFalse(DbChangeNotifier.isBookmarkChanged());
        shadowOf(settings).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
        assertTrue(DbChangeNotifier.isBookmarkChanged());
    }

    private AdvanceSettingActivity settings() {
        AdvanceSettingActivity activity = Robolectric.buildActivity(AdvanceSettingActivity.class).setup().get();
        // Runs the work the activity posted during setup before any row is tapped.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /** Taps a row of the settings list; returns the screen it started. */
    private ShadowActivity.IntentForResult open(AdvanceSettingActivity activity, int row) {
        ((ListView) activity.findViewById(android.R.id.list)).performItemClick(null, row, row);
        // The row click may post the start, so the main looper is idled before the started request
        // is read; that request is null if nothing was started.
        shadowOf(getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** Picks a file in the chooser the import row opens; null cancels. */
    private void pick(AdvanceSettingActivity activity, int row, int requestCode, File file) {
        ShadowActivity.IntentForResult request = open(activity, row);
        assertEquals(requestCode, request.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        assertEquals("text/plain", request.intent.getType());
        // A chosen file comes back as RESULT_OK with its file Uri as data; null stands for a
        // cancel with no result Intent.
        shadowOf(activity).receiveResult(request.intent, file == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                file == null ? null : new Intent().setData(Uri.fromFile(file)));
        shadowOf(getMainLooper()).idle();
    }

    private RecordDatabase db() {
        RecordDatabase db = new RecordDatabase(app);
        db.setWritable(true);
        return db;
    }

    private String records(int kind) {
        RecordDatabase db = db();
        List<?> list = kind == BOOKMARKS ? db.getBookmarks() : kind == HISTORY ? db.getHistory() : db.getDomains();
        db.close();
        StringBuilder text = new StringBuilder();
        for (Object o : list) {
            // Bookmarks and history come back as HistoryRecord and are written as title|url|time,
            // while domain entries are written through toString. Each entry ends in a semicolon,
            // so an empty list gives an empty string.
            HistoryRecord r = o instanceof HistoryRecord ? (HistoryRecord) o : null;
            text.append(r == null ? o : r.getTitle() + "|" + r.getUrl() + "|" + r.getTime()).append(';');
        }
        return text.toString();
    }
}
