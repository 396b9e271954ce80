/*
 * Hosts the advanced settings screen: it loads the preference layout, sends clicks on certain
 * entries to other activities or background export tasks, and keeps the user-agent and rendering
 * summaries in step with stored values. The preference listener is registered in onResume and
 * removed in onPause, so summaries only update while the screen is in the foreground. Any change
 * sets settingsChanged, and that flag is passed to DbChangeNotifier when the fragment is
 * destroyed. The cookie setting is also pushed straight to the WebView CookieManager.
 */
package inno.browser.ui.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.webkit.CookieManager;

import com.sylelix.browser.task.ExportBookmarksTask;
import com.sylelix.browser.task.ExportWhitelistTask;
import com.sylelix.browser.utils.DbChangeNotifier;

import inno.browser.ui.ClearActivity;
import inno.browser.ui.WhitelistActivity;
import inno.video.downloader.videodownloader.R;

public class AdvanceSettingFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * The list preferences and their entry arrays are looked up in onResume, so they are null
     * before the first resume. The listener is only registered from resume to pause, so it always
     * finds them set.
     */
    private ListPreference userAgentPreference;

    private String[] userAgentValues;
    private ListPreference renderingPreference;

    private String[] renderingEntries;

    // set when any preference changes; reported on destroy
    private boolean settingsChanged = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.preference_setting);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Called on every destroy, passing false when nothing changed, so the receiver must check
        // the flag itself.
        DbChangeNotifier.notifyChanged(settingsChanged);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pairs with the registration in onResume, so no change callbacks reach this fragment
        // while it is paused.
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        // Clicks are told apart by title resource id, not by preference key.
        int titleResId = preference.getTitleRes();
        preference.getKey();
        Intent intent = null;
        if (titleResId == R.string.setting_title_whitelist) {
            // Open whitelist activity
            intent = new Intent(getActivity(), WhitelistActivity.class);
            getActivity().startActivity(intent);
        } else if (titleResId == R.string.setting_title_export_whilelist) {
            // Export whitelist
            new ExportWhitelistTask(getActivity()).execute();
        } else if (titleResId == R.string.setting_title_import_whilelist) {
            // Import whitelist
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("text/plain");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // The activity, not this fragment, starts the picker, so the chosen text file arrives
            // in the host activity's onActivityResult with request code 259.
            getActivity().startActivityForResult(intent, 259);
        } else if (titleResId == R.string.setting_title_export_bookmarks) {
            // Export bookmarks
            new ExportBookmarksTask(getActivity()).execute();
        } else if (titleResId == R.string.setting_title_import_bookmarks) {
            // Import bookmarks
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("text/plain");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // Same plain-text picker as the whitelist import, but the host activity receives
            // request code 256.
            getActivity().startActivityForResult(intent, 256);
        } else if (titleResId == R.string.setting_title_clear_control) {
            intent = new Intent(getActivity(), ClearActivity.class);
            // The host activity receives the result of ClearActivity under request code 260.
            getActivity().startActivityForResult(intent, 260);
        }

        // Every click still reaches the base handler, so preferences with their own intents or
        // nested screens keep their default behaviour.
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    @Override
    public void onResume() {
        super.onResume();

        SharedPreferences sp = getPreferenceScreen().getSharedPreferences();
        sp.registerOnSharedPreferenceChangeListener(this);

        userAgentValues = getResources().getStringArray(R.array.setting_entries_user_agent);
        userAgentPreference = (ListPreference) findPreference(getString(R.string.sp_user_agent));
        renderingEntries = getResources().getStringArray(R.array.setting_entries_rendering);
        renderingPreference = (ListPreference) findPreference(getString(R.string.sp_rendering));
        // The stored string is parsed as an index into the entries. For example, a stored "1"
        // shows renderingEntries[1], and a missing key falls back to "0".
        renderingPreference.setSummary(renderingEntries[Integer.valueOf(sp.getString(getString(R.string.sp_rendering), "0"))]);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
        // Any key counts as a change, including ones with no branch below.
        this.settingsChanged = true;

        if (s.equals(getString(R.string.sp_user_agent))) {
            // set user agent
            int selectedUserAgent = Integer.valueOf(sharedPreferences.getString(s, "0"));
            // Only indexes 0 and 1 have a fixed entry. Any other value, for example 3, rewrites
            // the stored value to "2" and shows the custom summary.
            if (selectedUserAgent < 0 || selectedUserAgent > 1) {
                this.userAgentPreference.setValue("2");
                this.userAgentPreference.setSummary(R.string.setting_summary_user_agent_custom);
            } else {
                this.userAgentPreference.setSummary(this.userAgentValues[selectedUserAgent]);
            }
        } else if (s.equals(getString(R.string.sp_rendering))) {
            this.renderingPreference.setSummary(this.renderingEntries[Integer.valueOf(sharedPreferences.getString(s, "0"))]);
        } else if (s.equals(getString(R.string.sp_cookies))) {
            // The current cookie setting, true when absent, is applied to the app-wide
            // CookieManager as soon as it changes.
            CookieManager.getInstance().setAcceptCookie(sharedPreferences.getBoolean(getString(R.string.sp_cookies), true));
        }
    }
}
