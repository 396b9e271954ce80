package inno.browser.resource;

/**
 * Told on each page change whether downloading is allowed there: false on YouTube hosts.
 */
public interface YoutubeCallback {
    void onYoutubeStateChanged(boolean enable);
}
