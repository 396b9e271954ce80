/*
 * Builds the intro slides: three IntroFragment pages, each pairing a help string with its matching
 * drawable, then one IntroYoutubeFragment page.
 */
package inno.browser.ui;

import agency.tango.materialintroscreen.MaterialIntroActivity;

import android.os.Bundle;

import inno.browser.ui.fragment.IntroFragment;
import inno.browser.ui.fragment.IntroYoutubeFragment;
import inno.video.downloader.videodownloader.R;

public class IntroActivity extends MaterialIntroActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Slides appear in the order addSlide is called.
        addSlide(IntroFragment.newInstance(getString(R.string.help_0), R.drawable.help_0));
        addSlide(IntroFragment.newInstance(getString(R.string.help_1), R.drawable.help_1));
        addSlide(IntroFragment.newInstance(getString(R.string.help_2), R.drawable.help_2));
        addSlide(new IntroYoutubeFragment());
    }
}
