package inno.browser.ui.fragment;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import inno.video.downloader.videodownloader.R;

/**
 * The kinds of data ClearActivity clears, and whether to clear them on quit.
 */
public class ClearFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preference_clear);
    }
}
