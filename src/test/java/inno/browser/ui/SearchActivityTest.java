/*
 * Robolectric tests of the address-bar search flow and the search-word and engine helpers behind
 * it. The first test seeds history and saved words, then clicks the browser's address bar and
 * checks the intent it starts. It then builds SearchActivity from that intent and walks it through
 * word suggestions, address completions, the empty-input toast, the engine picker and returning a
 * word. The second test checks AppPreferences.insertSearchWord and the custom search engine entry.
 * The shared browserController is torn down after each test.
 */
package inno.browser.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

import com.sylelix.browser.database.HistoryRecord;
import com.sylelix.browser.database.RecordDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import inno.browser.VBrowserActivity;
import inno.browser.bean.ToolItem;
import inno.browser.config.AppPreferences;
import inno.browser.config.SearchEngines;
import inno.video.downloader.videodownloader.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    private ActivityController<VBrowserActivity> browserController;

    @After
    public void quitBrowser() {
        if (browserController != null) {
            Application app = RuntimeEnvironment.getApplication();
            // commit() stores the flag synchronously, so it is already written before destroy()
            // runs.
            PreferenceManager.getDefaultSharedPreferences(app).edit()
                    .putBoolean(app.getString(R.string.sp_clear_quit), true).commit();
            // Follows Android's own teardown order; destroy() on a still-resumed activity would
            // skip the pause and stop callbacks.
            browserController.pause().stop().destroy();
        }
    }

    @Test
    public void addressBarOpensSearchThatOffersWordsPagesAndEngines() {
        Application app = RuntimeEnvironment.getApplication();
        RecordDatabase db = new RecordDatabase(app);
        db.setWritable(true);
        // Completions for "S.EX" are matched without regard to case: "cats.example" and
        // "dogs.example" contain "s.ex", but "fish.example" does not, so exactly two results are
        // expected.
        db.add(new HistoryRecord("Cats", "https://cats.example/", 1));
        db.addHistory(new HistoryRecord("Dogs", "https://dogs.example/", 2));
        db.addHistory(new HistoryRecord("Fish", "https://fish.example/", 3));
        db.close();
        // Two saved words give the two rows counted later; "kittens" comes first, so clicking the
        // first row returns it.
        AppPreferences.saveSearchHistory(app, Arrays.asList("kittens", "puppies"));

        browserController = Robolectric.buildActivity(VBrowserActivity.class,
                new Intent().putExtra("OPEN", "https://start.example/")).setup();
        Activity browser = browserController.get();
        browser.findViewById(R.id.main_omnibox_input).performClick();
        // Robolectric only records the started activity, so the test takes its intent and builds
        // SearchActivity by hand.
        Intent intent = shadowOf(browser).getNextStartedActivityForResult().intent;
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://start.example/", intent.getStringExtra("search_word"));

        Activity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        // Lets work posted to the main looper run, so the word list is filled before it is
        // counted.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        RecyclerView words = search.findViewById(R.id.recyclerView);
        assertEquals(2, words.getAdapter().getItemCount());

        AppCompatAutoCompleteTextView input = search.findViewById(R.id.et_search);
        input.setText("S.EX");
        ListAdapter completions = input.getAdapter();
        // Filtering can finish on a later looper pass, so this polls in 20 ms steps, up to 100
        // times or 2 s, until results appear.
        for (int i = 0; i < 100 && completions.getCount() == 0; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        assertEquals(2, completions.getCount());
        assertEquals("https://cats.example/", ((HistoryRecord) completions.getItem(0)).getUrl());
        assertEquals("https://dogs.example/", ((HistoryRecord) completions.getItem(1)).getUrl());

        // A lone space counts as empty input: a toast is shown and the activity stays open.
        input.setText(" ");
        input.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals(app.getString(R.string.toast_input_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(search.isFinishing());

        ImageView icon = search.findViewById(android.support.v4.R.id.icon);
        assertEquals(R.drawable.ic_menu_google, shadowOf(icon.getDrawable()).getCreatedFromResId());
        icon.performClick();
        PopupWindow picker = shadowOf(app).getLatestPopupWindow();
        RecyclerView engines = picker.getContentView().findViewById(R.id.recyclerView);
        // RecyclerView adds its child views only during layout, so the picker list is measured and
        // laid out by hand before getChildAt.
        engines.measure(0, 0);
        engines.layout(0, 0, 400, 800);
        // The fourth row is engine index 3; picking it closes the popup, stores the choice and
        // switches the icon to Bing.
        engines.getChildAt(3).performClick();
        assertFalse(picker.isShowing());
        assertEquals(3, new SearchEngines(app).getSelectedEngine(app));
        assertEquals(R.drawable.ic_menu_bing, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // Tapping a saved word returns it as the result and finishes the activity.
        words.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        assertEquals("kittens", shadowOf(search).getResultIntent().getStringExtra("search_word"));
        assertTrue(search.isFinishing());
    }

    @Test
    public void pastWordsMoveToTopCappedAndCustomEngineReadsItsUrl() {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            // Inserting w0 to w9 leaves a full list of ten, newest first: w9, w8, down to w0.
            AppPreferences.insertSearchWord(list, "w" + i);
        }
        // "W3" replaces "w3" regardless of case and moves to the top, so the size stays 10.
        AppPreferences.insertSearchWord(list, "W3");
        assertEquals(10, list.size());
        assertEquals(Arrays.asList("W3", "w9", "w8"), list.subList(0, 3));
        // A new word at the cap pushes out the oldest entry, w0.
        AppPreferences.insertSearchWord(list, "new");
        assertEquals(10, list.size());
        assertEquals("new", list.get(0));
        assertFalse(list.contains("w0"));

        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.sp_search_engine_custom), "https://find.example/?q=").commit();
        SearchEngines engines = new SearchEngines(app);
        // Engine index 5 is the last of the six and takes its URL from the sp_search_engine_custom
        // preference.
        ToolItem custom = engines.getEngine(5);
        assertEquals("https://find.example/?q=", custom.url);
        assertEquals(6, engines.getEngines().size());
    }
}
