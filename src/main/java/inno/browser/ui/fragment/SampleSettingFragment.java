/*
 * Main settings screen: it loads the basic preference layout and routes clicks by preference key
 * to the advanced settings, intro, about, feedback and rating screens. While resumed it listens
 * for changes, keeps the search-engine summary in step with the stored index and shows the current
 * download directory. DbChangeNotifier is only told about changes if some preference changed
 * during the fragment's life.
 */
package inno.browser.ui.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.sylelix.browser.utils.DbChangeNotifier;

import telmetor.github.helper.prefs.MarketUtils;

import inno.browser.config.AppStorage;
import inno.browser.ui.AboutActivity;
import inno.browser.ui.AdvanceSettingActivity;
import inno.browser.ui.IntroActivity;
import inno.browser.util.EmailUtils;
import inno.video.downloader.videodownloader.R;

public class SampleSettingFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
    private ListPreference searchEnginePreference;

    private String[] searchEngineEntries;

    // set when any preference changes; reported on destroy
    private boolean settingsChanged = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // load all preferences
        addPreferencesFromResource(R.xml.preference_setting_sample);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (this.settingsChanged) {
            // Skipped entirely when nothing changed, so the receiver is only notified with true.
            DbChangeNotifier.notifyChanged(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        String key = preference.getKey();
        Intent intent = null;

        // Keys are compared case-insensitively. A preference with a null key matches no branch,
        // since equalsIgnoreCase(null) returns false.
        if (getString(R.string.sp_advance_setting).equalsIgnoreCase(key)) {
            intent = new Intent(getActivity(), AdvanceSettingActivity.class);
            this.startActivity(intent);
        } else if (getString(R.string.sp_how_to_use).equalsIgnoreCase(key)) {
            intent = new Intent(getActivity(), IntroActivity.class);
            this.startActivity(intent);
        } else if (getString(R.string.sp_about).equalsIgnoreCase(key)) {
            intent = new Intent(getActivity(), AboutActivity.class);
            this.startActivity(intent);
        } else if (getString(R.string.sp_feedback).equalsIgnoreCase(key)) {
            // Feedback is sent with an empty string as the second argument.
            EmailUtils.sendFeedback(getActivity(), "");
        } else if (getString(R.string.sp_rate).equalsIgnoreCase(key)) {
            // The rating intent is built from this app's package name and started directly.
            intent = MarketUtils.getRateIntent(getActivity().getPackageName());
            this.startActivity(intent);
        }


        // Runs after any branch, so preferences with their own intent or nested screen keep their
        // default handling.
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    @Override
    public void onResume() {
        super.onResume();

        SharedPreferences sp = getPreferenceScreen().getSharedPreferences();
        sp.registerOnSharedPreferenceChangeListener(this);

        this.searchEngineEntries = this.getResources().getStringArray(R.array.setting_entries_search_engine);
        this.searchEnginePreference = (ListPreference) findPreference(getString(R.string.sp_search_engine));
        int currentSearchEngine = Integer.valueOf(sp.getString(getString(R.string.sp_search_engine), "0"));
        // Stored indexes 0 to 4 map to entries. Anything else, for example "7", shows the custom
        // summary here without rewriting the stored value.
        if (currentSearchEngine >= 0 && currentSearchEngine <= 4) {
            this.searchEnginePreference.setSummary(this.searchEngineEntries[currentSearchEngine]);
        } else {
            this.searchEnginePreference.setSummary(this.getString(R.string.setting_summary_search_engine_custom));
        }

        String downloadPath = AppStorage.getInstance().getDownloadDirectory();
        // Read again on each resume, so a path changed on another screen shows when the user
        // returns.
        this.findPreference(this.getString(R.string.sp_download_location)).setSummary(downloadPath);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
        // Any key marks the settings as changed, even keys with no handling below.
        this.settingsChanged = true;

        if (s.equals(getString(R.string.sp_search_engine))) {
            int selectedSearchEngine = Integer.valueOf(sharedPreferences.getString(s, "0"));
            // An out-of-range index, for example 6, is rewritten to "5" and given the custom
            // summary, unlike onResume, which only relabels it.
            if (selectedSearchEngine < 0 || selectedSearchEngine > 4) {
                this.searchEnginePreference.setValue("5");
                this.searchEnginePreference.setSummary(R.string.setting_summary_search_engine_custom);
            } else {
                this.searchEnginePreference.setSummary(this.searchEngineEntries[selectedSearchEngine]);
            }
        }
    }
}
