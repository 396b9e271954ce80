/*
 * Lists the calls a tab makes to whatever runs the tabs. AlbumView sends its entry clicks.
 * NinjaWebView's clients send progress, address, the link menu, the file chooser, new windows and
 * fullscreen views.
 */
package com.sylelix.browser.controller;

import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * What the tabs call back: their tab views and the events of their pages.
 */
public interface BrowserController {

    /**
     * AlbumView passes false for all three flags.
     */
    void showAlbum(AlbumController controller, boolean animate, boolean popup, boolean capture);

    void removeAlbum(AlbumController album);

    void setProgress(int progress);

    void setUrlText(String text);

    void showLinkMenu(Message msg);

    void openFileChooser(ValueCallback<Uri[]> uriCallback, WebChromeClient.FileChooserParams fileChooserParams);

    void onCreateWindow(WebView view, Message resultMsg);

    boolean onShowCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback);

    /**
     * Two entries for a fullscreen view. NinjaWebView sends the engine's two-argument callback
     * here and the three-argument one to onShowCustomView.
     */
    boolean showCustomView(View view, WebChromeClient.CustomViewCallback callback);

    boolean hideCustomView();
}
