/*
 * Intro slide that shows a message and an image taken from its arguments. newInstance packs them
 * under "message" and "img", and onViewCreated binds them to the inflated views. The color and
 * navigation overrides give a dark background, accent buttons and a slide the user can always move
 * past.
 */
package inno.browser.ui.fragment;

import agency.tango.materialintroscreen.SlideFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import inno.video.downloader.videodownloader.R;

public class IntroFragment extends SlideFragment {
    private TextView messageView;
    private ImageView imageView;

    public static IntroFragment newInstance(String message, int resid) {
        IntroFragment f = new IntroFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("img", resid);
        bundle.putString("message", message);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public int backgroundColor() {
        // Returns a color resource id, not a resolved color value.
        return R.color.dark;
    }

    @Override
    public int buttonsColor() {
        return R.color.colorAccent;
    }

    @Override
    public boolean canMoveFurther() {
        // Returning true means this slide never blocks moving on.
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_intro, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The message view is found by an id from the support library's resources, so frag_intro
        // must use that id.
        this.messageView = (TextView) view.findViewById(android.support.v4.R.id.text);
        this.imageView = (ImageView) view.findViewById(R.id.image);

        Bundle bundle = this.getArguments();
        // Without arguments, both views keep whatever frag_intro defines. A missing "img" gives
        // resource id 0.
        if (bundle != null) {
            String message = bundle.getString("message");
            int resid = bundle.getInt("img", 0);

            this.messageView.setText(message);
            this.imageView.setImageResource(resid);
        }
    }
}
