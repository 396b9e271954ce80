/*
 * Seeds two bookmarks and two history urls, then walks the bookmark screen through each long-press
 * menu action, the clearing of each tab, and opening a record back in the browser. Lists are found
 * by the flag argument of their fragment: 256 holds bookmarks and 257 holds history, as the seeded
 * titles show. Menu entries are chosen by their text, so a menu that lacks an entry still picks
 * the right one. Results are read from the finishing activity's result Intent.
 */
package inno.browser.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sylelix.browser.database.HistoryRecord;
import com.sylelix.browser.database.RecordDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import inno.video.downloader.videodownloader.R;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BookmarkActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * These are the labels of the long-press menu, indexed as choose takes them: 0 opens in a new
     * tab, 1 copies the url, 2 shares, 3 edits the title and 4 deletes.
     */
    private final String[] menu = app.getResources().getStringArray(R.array.list_menu);

    @Before
    public void seed() {
        RecordDatabase db = db();
        db.add(new HistoryRecord("A site", "https://a.test/", 1));
        db.add(new HistoryRecord("b site", "https://b.test/", 2));
        db.addHistory(new HistoryRecord("first", "https://new.test/", 5));
        db.addHistory(new HistoryRecord("old", "https://old.test/", 10));
        // a revisit updates the one row of its url
        db.addHistory(new HistoryRecord("new", "https://new.test/", 30));
        db.close();
    }

    @Test
    public void listsOpensEditsDeletesAndClearsRecords() {
        BookmarkActivity activity = Robolectric.buildActivity(BookmarkActivity.class).setup().get();
        RecyclerView bookmarks = list(activity, 256), history = list(activity, 257);
        assertEquals(Arrays.asList("A site", "b site"), titles(bookmarks));
        // History shows the revisited url once, under its newest title, ahead of the older visit.
        assertEquals(Arrays.asList("new", "old"), titles(history));

        choose(longPress(bookmarks, 0), 1);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://a.test/", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        choose(longPress(bookmarks, 0), 2);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("https://a.test/", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        choose(longPress(bookmarks, 0), 3);
        Dialog edit = ShadowDialog.getLatestDialog();
        EditText title = (EditText) edit.findViewById(R.id.dialog_edit);
        title.setText("  ");
        // A blank title is refused with a toast and the dialog stays open.
        title.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(app.getString(R.string.toast_input_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isShowing());
        title.setText("Zed");
        title.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Moves the main looper clock ahead by 10 ms, so that work posted with a delay up to then
        // runs before the dialog is checked.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
        assertFalse(edit.isShowing());
        RecordDatabase db = db();
        // The list keeps its row order after the rename, while getBookmarks returns the renamed
        // record second.
        assertEquals(Arrays.asList("Zed", "b site"), titles(bookmarks));
        assertEquals("Zed", db.getBookmarks().get(1).getTitle());
        db.close();

        ListView historyMenu = longPress(history, 0);
        // History rows offer one entry fewer, because the edit entry is absent.
        assertEquals(4, historyMenu.getCount());
        assertEquals(-1, ((ArrayAdapter<String>) historyMenu.getAdapter()).getPosition(menu[3]));
        choose(historyMenu, 4);
        assertEquals(Arrays.asList("old"), titles(history));

        // Clearing the bookmark tab leaves the one remaining history entry in place.
        clearTab(activity, 0);
        db = db();
        assertTrue(db.getBookmarks().isEmpty());
        assertEquals(0, bookmarks.getAdapter().getItemCount());
        assertEquals(1, db.getHistory().size());
        db.close();

        // A plain tap returns the url for the current tab and finishes the screen.
        history.getChildAt(0).performClick();
        assertResult(activity, "https://old.test/", false);

        // A fresh activity is built because the previous one is already finishing.
        activity = Robolectric.buildActivity(BookmarkActivity.class).setup().get();
        choose(longPress(list(activity, 257), 0), 0);
        assertResult(activity, "https://old.test/", true);
        clearTab(activity, 1);
        db = db();
        assertTrue(db.getHistory().isEmpty());
        db.close();
    }

    private RecordDatabase db() {
        RecordDatabase db = new RecordDatabase(app);
        db.setWritable(true);
        return db;
    }

    private RecyclerView list(BookmarkActivity activity, int flag) {
        // Idles first so the pager's fragments exist; ends with an AssertionError when no fragment
        // carries the flag.
        shadowOf(getMainLooper()).idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getArguments().getInt("flag") == flag) {
                return (RecyclerView) f.getView().findViewById(R.id.record_list);
            }
        }
        throw new AssertionError("no list " + flag);
    }

    private List<String> titles(RecyclerView list) {
        shadowOf(getMainLooper()).idle();
        List<String> titles = new ArrayList<>();
        // Reads only the rows laid out as child views, not the adapter's full data.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.record_item_title)).getText().toString());
        }
        return titles;
    }

    private ListView longPress(RecyclerView list, int row) {
        list.getChildAt(row).performLongClick();
        // The menu is read from whichever dialog opened last.
        return (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
    }

    private void choose(ListView itemMenu, int item) {
        // Looks the label up in the adapter, so the click lands on the right row even when an
        // earlier entry is missing.
        int position = ((ArrayAdapter<String>) itemMenu.getAdapter()).getPosition(menu[item]);
        itemMenu.performItemClick(null, position, position);
        shadowOf(getMainLooper()).idle();
    }

    private void clearTab(BookmarkActivity activity, int tab) {
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(tab);
        activity.findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private void assertResult(BookmarkActivity activity, String url, boolean newTab) {
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(url, result.getStringExtra("url"));
        // The default is the opposite of the expected value, so a missing extra makes the check
        // fail.
        assertEquals(newTab, result.getBooleanExtra("new_tab", !newTab));
    }
}
