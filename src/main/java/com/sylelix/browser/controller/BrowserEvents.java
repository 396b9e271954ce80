/*
 * Widens BrowserController with what the browser activity drives: opening, restoring and loading
 * tabs, the home layout, menus and search, and fullscreen state. It also covers the pending file
 * chooser callback and the views of the two search bars. One implementing object then serves both
 * the tabs and the activity.
 */
package com.sylelix.browser.controller;

import android.net.Uri;
import android.os.Message;
import android.webkit.ValueCallback;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.sylelix.browser.View.NinjaRelativeLayout;

/**
 * What the browser activity calls on its tab manager. It also reaches setProgress, setUrlText
 * and hideCustomView of BrowserController.
 */
public interface BrowserEvents extends BrowserController {

    void onPageChanged();

    void initHomeLayout(NinjaRelativeLayout relativeLayout);

    void addAlbum(String title, String url, boolean foreground, Message resultMsg);

    void restoreAlbums(String url);

    void loadUrl(String url);

    boolean showMenu();

    void newHomeTab();

    void togglePopup();

    void openSearch();

    boolean isFullscreen();

    AlbumController getCurrentAlbum();

    ValueCallback<Uri[]> getFilePathCallback();

    void clearFilePathCallback();

    RelativeLayout getInPageSearchContainer();

    EditText getInPageSearchInput();

    RelativeLayout getMainSearchLayout();
}
