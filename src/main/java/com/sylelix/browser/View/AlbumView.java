/*
 * Inflates one tab entry and wires its two click targets to the BrowserController: the whole entry
 * shows its album, and the close view removes it. Each tab class owns one and forwards cover,
 * title and selection to it. setBrowserController must run before the first click, because the
 * listeners read the field only when clicked.
 */
package com.sylelix.browser.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylelix.browser.controller.AlbumController;
import com.sylelix.browser.controller.BrowserController;

import inno.video.downloader.videodownloader.R;

/**
 * A tab's entry in the tab strip, for NinjaWebView and NinjaRelativeLayout alike: cover, title and
 * close. A click shows the album, close removes it, and the tab on screen is drawn selected.
 */
class AlbumView {
    private View view;
    private ImageView cover;
    private TextView title;
    private BrowserController browserController;

    AlbumView(Context context, final AlbumController album) {
        // Inflated with no parent and not attached, so the tab strip decides where the view goes.
        view = LayoutInflater.from(context).inflate(R.layout.layout_album, null, false);
        cover = (ImageView) view.findViewById(R.id.album_cover);
        title = (TextView) view.findViewById(R.id.album_title);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three flags are false: no animation, no popup, no capture.
                browserController.showAlbum(album, false, false, false);
            }
        });
        view.findViewById(R.id.album_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                browserController.removeAlbum(album);
            }
        });
    }

    void setBrowserController(BrowserController browserController) {
        this.browserController = browserController;
    }

    View getView() {
        return view;
    }

    void setCover(Bitmap bitmap) {
        cover.setImageBitmap(bitmap);
    }

    void setTitle(String text) {
        title.setText(text);
    }

    /**
     * Selected state marks the tab on screen; the owner's show and hide set it.
     */
    void setSelected(boolean selected) {
        view.setSelected(selected);
    }
}
