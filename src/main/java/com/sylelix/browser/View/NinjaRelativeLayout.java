/*
 * Makes the home screen layout a tab. It keeps a flag set by the tab manager and forwards cover,
 * title and selection to its AlbumView, whose clicks reach the BrowserController given here. It
 * has no page, so it reports no origin url.
 */
package com.sylelix.browser.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.sylelix.browser.controller.AlbumController;
import com.sylelix.browser.controller.BrowserController;

/**
 * A home tab, the root of R.layout.home.
 */
public class NinjaRelativeLayout extends RelativeLayout implements AlbumController {
    /**
     * Kind of tab, stored only through setFlag; this class never reads it itself.
     */
    private int flag;
    private AlbumView albumView;

    public NinjaRelativeLayout(Context context) {
        // Goes through the two-argument constructor so both forms build the AlbumView.
        this(context, null);
    }

    public NinjaRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        albumView = new AlbumView(context, this);
    }

    public void setBrowserController(BrowserController browserController) {
        albumView.setBrowserController(browserController);
    }

    @Override
    public int getFlag() {
        return flag;
    }

    @Override
    public void setFlag(int flag) {
        this.flag = flag;
    }

    @Override
    public View getAlbumView() {
        return albumView.getView();
    }

    @Override
    public void setAlbumCover(Bitmap bitmap) {
        albumView.setCover(bitmap);
    }

    @Override
    public void setAlbumTitle(String title) {
        albumView.setTitle(title);
    }

    @Override
    public void show() {
        albumView.setSelected(true);
    }

    @Override
    public void hide() {
        albumView.setSelected(false);
    }

    @Override
    public String getOriginUrl() {
        // Null because a home tab shows no page, so callers of getOriginUrl must allow for it.
        return null;
    }
}
