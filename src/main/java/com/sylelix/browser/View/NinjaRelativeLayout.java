package com.sylelix.browser.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylelix.browser.controller.AlbumController;
import com.sylelix.browser.controller.BrowserController;

import inno.video.downloader.videodownloader.R;

/**
 * A home tab, the root of R.layout.home.
 */
public class NinjaRelativeLayout extends RelativeLayout implements AlbumController {
    private BrowserController browserController;
    private int flag;

    private View albumView;
    private ImageView albumCover;
    private TextView albumTitle;

    public NinjaRelativeLayout(Context context) {
        this(context, null);
    }

    public NinjaRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAlbumView(context);
    }

    private void initAlbumView(Context context) {
        albumView = LayoutInflater.from(context).inflate(R.layout.layout_album, null, false);
        albumCover = (ImageView) albumView.findViewById(R.id.album_cover);
        albumTitle = (TextView) albumView.findViewById(R.id.album_title);
        albumView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                browserController.showAlbum(NinjaRelativeLayout.this, false, false, false);
            }
        });
        albumView.findViewById(R.id.album_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                browserController.removeAlbum(NinjaRelativeLayout.this);
            }
        });
    }

    public void setBrowserController(BrowserController browserController) {
        this.browserController = browserController;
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
        return albumView;
    }

    @Override
    public void setAlbumCover(Bitmap bitmap) {
        albumCover.setImageBitmap(bitmap);
    }

    @Override
    public void setAlbumTitle(String title) {
        albumTitle.setText(title);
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
        return null;
    }
}
