package com.sylelix.browser.controller;

import android.graphics.Bitmap;
import android.view.View;

/**
 * A tab as MainController sees it. The flag tells the kind: 256, 257 and 258 are home layouts,
 * 259 a web page.
 */
public interface AlbumController {

    int getFlag();

    void setFlag(int flag);

    View getAlbumView();

    void setAlbumCover(Bitmap bitmap);

    void setAlbumTitle(String title);

    void show();

    void hide();

    String getOriginUrl();
}
