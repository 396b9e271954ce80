package inno.browser.resource;

/**
 * Told when the sniffer's resource list or a resource's size changes. May be called off the UI
 * thread.
 */
public interface DownloadObserver {
    void onResourcesChanged();
}
