package inno.browser.ui.fragment;

import agency.tango.materialintroscreen.SlideFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import inno.video.downloader.videodownloader.R;

/**
 * Fixed intro slide with no arguments. Its content comes only from frag_intro_ytb, and
 * backgroundColor, buttonsColor and canMoveFurther return the same values as IntroFragment.
 */
public class IntroYoutubeFragment extends SlideFragment {
    @Override
    public int backgroundColor() {
        return R.color.dark;
    }

    @Override
    public int buttonsColor() {
        return R.color.colorAccent;
    }

    @Override
    public boolean canMoveFurther() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_intro_ytb, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
