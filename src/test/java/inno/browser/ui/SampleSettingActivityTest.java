/*
 * Covers the main and advanced settings screens, the intro pager and the about screen. Preferences
 * are reached through the fragment in the frame container and are tapped by key. List preferences
 * are checked through their summaries, including values outside the list that fall back to a
 * custom entry. One test keeps a browser activity in the browser field and pauses it while the
 * advanced screen changes the user agent. It then resumes the browser to check that the page
 * settings were applied again, and reset tears that browser down.
 */
package inno.browser.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceFragment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.sylelix.browser.controller.AlbumManager;
import com.sylelix.browser.utils.DbChangeNotifier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import inno.browser.VBrowserActivity;
import inno.browser.config.AppStorage;
import inno.video.downloader.videodownloader.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SampleSettingActivityTest {

    /**
     * Only the user agent test sets this; it stays null otherwise, so reset skips the teardown.
     */
    private ActivityController<VBrowserActivity> browser;

    @After
    public void reset() {
        DbChangeNotifier.setThemeChanged(false);
        DbChangeNotifier.setBookmarkChanged(false);
        if (browser != null) {
            // This is written before destroy, so the teardown runs with the preference already
            // set.
            PreferenceManager.getDefaultSharedPreferences(browser.get()).edit()
                    .putBoolean(browser.get().getString(R.string.sp_clear_quit), true).commit();
            browser.pause().stop().destroy();
        }
    }

    private static PreferenceFragment fragment(Activity activity) {
        return (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.frame);
    }

    /** Taps the row of the entry with this key and returns what it started. */
    private static Intent tap(Activity activity, int key) {
        ListView list = fragment(activity).getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getCount(); i++) {
            // Every row whose key matches is clicked; when nothing matches, nothing is started and
            // null is returned.
            if (activity.getString(key).equals(((Preference) list.getItemAtPosition(i)).getKey())) {
                list.performItemClick(null, i, i);
            }
        }
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void mainEntriesOpenTheirScreensAndSummariesFollowChoices() {
        ActivityController<SampleSettingActivity> controller = Robolectric.buildActivity(SampleSettingActivity.class).setup();
        Activity activity = controller.get();
        assertEquals(AppStorage.getInstance().getDownloadDirectory(),
                fragment(activity).findPreference(activity.getString(R.string.sp_download_location)).getSummary());
        ListPreference engine = (ListPreference) fragment(activity).findPreference(activity.getString(R.string.sp_search_engine));
        assertEquals("Google", engine.getSummary());
        engine.setValue("3");
        assertEquals("Bing", engine.getSummary());
        // A value with no entry is stored as 5 and summarised as the custom engine, so an unknown
        // value falls back instead of staying as it was set.
        engine.setValue("7");
        assertEquals("5", engine.getValue());
        assertEquals(activity.getString(R.string.setting_summary_search_engine_custom), engine.getSummary());
        // The summary is cleared by hand to show that resuming the screen computes it again from
        // the stored value.
        engine.setSummary(null);
        controller.pause().resume();
        assertEquals(activity.getString(R.string.setting_summary_search_engine_custom), engine.getSummary());

        assertEquals(AdvanceSettingActivity.class.getName(), tap(activity, R.string.sp_advance_setting).getComponent().getClassName());
        assertEquals(IntroActivity.class.getName(), tap(activity, R.string.sp_how_to_use).getComponent().getClassName());
        assertEquals(AboutActivity.class.getName(), tap(activity, R.string.sp_about).getComponent().getClassName());
        // Feedback starts a chooser that wraps a mailto send intent.
        Intent mail = tap(activity, R.string.sp_feedback).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        Intent rate = tap(activity, R.string.sp_rate);
        // The rate entry targets the store page of this app's own package name.
        assertEquals("market://details?id=" + activity.getPackageName(), rate.getDataString());

        controller.pause().stop().destroy();
        // Leaving the main settings screen raises the theme flag, which reset then clears.
        assertTrue(DbChangeNotifier.isThemeChanged());
    }

    @Test
    public void advancedSummariesFollowChoicesAndTheBrowserReappliesThem() {
        browser = Robolectric.buildActivity(VBrowserActivity.class, new Intent().putExtra("OPEN", "https://start.example/")).setup();
        // Keeps the first page's settings object and its default agent to compare after the
        // settings round trip.
        WebSettings page = ((WebView) AlbumManager.get(0)).getSettings();
        String userAgent = page.getUserAgentString();
        // The browser is paused here so that the later resume is what applies the changed
        // settings.
        browser.pause();
        ActivityController<AdvanceSettingActivity> controller = Robolectric.buildActivity(AdvanceSettingActivity.class).setup();
        Activity activity = controller.get();
        ListPreference agent = (ListPreference) fragment(activity).findPreference(activity.getString(R.string.sp_user_agent));
        ListPreference rendering = (ListPreference) fragment(activity).findPreference(activity.getString(R.string.sp_rendering));
        assertEquals("Default", rendering.getSummary());
        rendering.setValue("2");
        assertEquals("Inverted", rendering.getSummary());
        agent.setValue("1");
        assertEquals("Desktop", agent.getSummary());
        // As with the search engine, a value with no entry falls back, here to 2 with the custom
        // summary.
        agent.setValue("7");
        assertEquals("2", agent.getValue());
        assertEquals(activity.getString(R.string.setting_summary_user_agent_custom), agent.getSummary());
        // Sets Desktop again, so the agent after resume differs from the default one.
        agent.setValue("1");
        controller.pause().stop().destroy();
        browser.resume();
        assertNotEquals(userAgent, page.getUserAgentString());

        assertEquals("Agent/1.0", chooseUserAgent("2", "Agent/1.0"));
        // Empty custom text gives the default agent again instead of an empty string.
        assertEquals(userAgent, chooseUserAgent("2", ""));
    }

    /** Chooses the user agent and types its custom text on the advanced screen, then goes back to the browser. */
    private String chooseUserAgent(String value, String custom) {
        browser.pause();
        ActivityController<AdvanceSettingActivity> controller = Robolectric.buildActivity(AdvanceSettingActivity.class).setup();
        PreferenceFragment fragment = fragment(controller.get());
        ((EditTextPreference) fragment.findPreference(browser.get().getString(R.string.sp_user_agent_custom))).setText(custom);
        ((ListPreference) fragment.findPreference(browser.get().getString(R.string.sp_user_agent))).setValue(value);
        controller.pause().stop().destroy();
        browser.resume();
        // Reads the first page's settings again after resume has applied the choice.
        return ((WebView) AlbumManager.get(0)).getSettings().getUserAgentString();
    }

    @Test
    public void introPagesThroughAndFinishesAfterTheLast() {
        Activity activity = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // This is the message view found by the support library resource id, and it starts on the
        // first help page.
        TextView message = activity.findViewById(android.support.v4.R.id.text);
        assertEquals(activity.getString(R.string.help_0), message.getText().toString());
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, "Next", View.FIND_VIEWS_WITH_TEXT);
        TextView next = (TextView) found.get(0);
        // Three taps move through the following pages without finishing. The button then reads
        // Done, and the fourth tap closes the screen.
        for (int i = 0; i < 3; i++) {
            next.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(activity.isFinishing());
        }
        assertEquals("Done", next.getText().toString());
        next.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aboutShowsVersionAndLinksOpenTheWebScreen() {
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals(about.getString(R.string.version) + " 1.0",
                ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        Spanned info = (Spanned) ((TextView) about.findViewById(R.id.tv_info)).getText();
        // There are exactly two clickable spans in the info text, disclaimer first and then
        // privacy policy.
        ClickableSpan[] links = info.getSpans(0, info.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        String[] titles = {about.getString(R.string.disclaimer), about.getString(R.string.privacy_policy)};
        for (int i = 0; i < 2; i++) {
            assertEquals(titles[i], info.subSequence(info.getSpanStart(links[i]), info.getSpanEnd(links[i])).toString());
            links[i].onClick(about.findViewById(R.id.tv_info));
            Intent intent = shadowOf(about).getNextStartedActivity();
            // The web screen takes its title from the link text and loads the url extra it was
            // started with.
            Activity web = Robolectric.buildActivity(SampleWebActivity.class, intent).setup().get();
            assertEquals(titles[i], web.getTitle().toString());
            assertEquals(intent.getStringExtra("url"),
                    shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        }
    }
}
