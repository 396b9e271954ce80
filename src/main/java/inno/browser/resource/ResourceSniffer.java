/*
 * Process-wide singleton that collects video links seen while a page loads. onLoadResource takes
 * each loaded URL and treats it as video when its file name ends in mp4, avi, flv, rmvb or mkv. It
 * then adds the link once and notifies SnifferListeners. Each new resource has its byte size
 * fetched on a three-thread pool through SizeFetcher, and updateSize writes that size back and
 * fires the DownloadObserver. setCurrentUrl starts a new page: it clears the collected state,
 * notifies listeners, and tells the YoutubeCallback whether the page is off YouTube.
 */
package inno.browser.resource;

import android.text.TextUtils;

import com.sylelix.browser.controller.SnifferListener;

import inno.browser.util.CommonUtils;
import inno.browser.util.UrlHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * sniffer res
 */
public class ResourceSniffer {
    private ExecutorService executor;
    private String currentUrl;
    private DownloadObserver callback;
    private YoutubeCallback youtubeCallback;
    private ArrayList<SnifferListener> listeners = new ArrayList<>();

    /**
     * All three collections are emptied together by clearState whenever the page changes.
     */
    private HashSet<String> loadedUrls = new HashSet<>();
    private ArrayList<ResourceItem> resources = new ArrayList<>();
    private HashSet<String> seenUrls = new HashSet<>();

    public static ResourceSniffer getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static ResourceSniffer INSTANCE = new ResourceSniffer();
    }

    /**
     * The pool is created on first use unless createExecutor was already called.
     */
    private void fetchSize(final ResourceItem item) {
        if (executor == null) {
            createExecutor();
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String url = item.getUrl();
                // Runs on a pool thread. The result is matched back by URL because the list may
                // have been cleared in the meantime, in which case updateSize finds nothing and
                // the size is discarded.
                long size = SizeFetcher.getSize(url);
                updateSize(url, size);
            }
        });
    }

    /**
     * Matches URLs without regard to case, like ResourceItem.equals, and stops at the first match.
     * The observer is called from the pool thread that fetched the size. It is synchronized with
     * addResource and clearState, so the list is not changed during the loop.
     */
    private synchronized void updateSize(String url, long size) {
        if (resources == null || resources.size() <= 0) {
            return;
        }
        for (ResourceItem e : resources) {
            if (e.getUrl().equalsIgnoreCase(url)) {
                e.setSize(size);
                if (callback != null) {
                    callback.onResourcesChanged();
                }
                return;
            }
        }
    }

    private synchronized void addResource(String url, String name) {
        ResourceItem ri = new ResourceItem(url, name, 1);
        // contains uses ResourceItem.equals, so a URL already listed is neither added again nor
        // fetched again.
        if (!resources.contains(ri)) {
            resources.add(ri);
            fetchSize(ri);
        }
    }

    private void updateYoutubeState(String url) {
        if (youtubeCallback != null) {
            String host = UrlHelper.getHost(url);
            boolean enable;
            if ("m.youtube.com".equalsIgnoreCase(host)
                    || "www.youtube.com".equalsIgnoreCase(host)) {
                enable = false;
            } else {
                enable = true;
            }
            youtubeCallback.onYoutubeStateChanged(enable);
        }
    }

    private void logDebug(String msg) {
    }

    private void notifyVideoFound() {
        if (listeners != null && listeners.size() > 0) {
            for (SnifferListener listener : listeners) {
                listener.onVideoFound();
            }
        }
    }

    private void notifyPageChanged() {
        if (listeners != null && listeners.size() > 0) {
            for (SnifferListener listener : listeners) {
                listener.onPageChanged();
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // public interfaces
    ///////////////////////////////////////////////////////////////////////////
    public void addListener(SnifferListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setYoutubeCallback(YoutubeCallback callback) {
        this.youtubeCallback = callback;
    }

    public void setCallback(DownloadObserver callback) {
        this.callback = callback;
    }

    public void setCurrentUrl(String url) {
        // State is cleared before listeners hear of the page change, so anything they query
        // already reflects the new, empty page.
        this.currentUrl = url;
        clearState();
        notifyPageChanged();
        updateYoutubeState(url);
    }

    public void createExecutor() {
        executor = Executors.newFixedThreadPool(3);
    }

    public void removeListener(SnifferListener listener) {
        if (listener != null &&
                listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public void onPageStarted(String url) {

    }

    public synchronized void clearState() {
        loadedUrls.clear();
        resources.clear();
        seenUrls.clear();
    }

    /**
     * Only the file-name extension decides whether a URL counts as video. For example,
     * ".../clip.MP4" gives the name "clip.MP4", the last dot at index 4, and the extension "MP4",
     * which matches without regard to case. A name with no dot gives an empty extension and is
     * skipped. Listeners are notified on every match, even when the URL was already listed.
     */
    public void onLoadResource(String url) {
        logDebug("onLoadResource: " + url);
        String trimmedUrl = url.trim();
        loadedUrls.add(trimmedUrl);
        String name = CommonUtils.getFileName(url);
        if (TextUtils.isEmpty(name)) {
            return;
        }
        int dotIndex = name.lastIndexOf(".");
        String mimeType = "";
        if (dotIndex > -1) {
            mimeType = name.substring(dotIndex + 1, name.length());
        }
        logDebug("onLoadResource mimeType: " + mimeType);
        if ("mp4".equalsIgnoreCase(mimeType)
                || "avi".equalsIgnoreCase(mimeType)
                || "flv".equalsIgnoreCase(mimeType)
                || "rmvb".equalsIgnoreCase(mimeType)
                || "mkv".equalsIgnoreCase(mimeType)
                ) {
            // video url
            logDebug("onLoadResource video res: " + trimmedUrl);
            addResource(trimmedUrl, name);
            notifyVideoFound();
        }
    }

    public Object getPlaceholder() {
        return null;
    }

    public ArrayList<ResourceItem> getResources() {
        // Returns a copy, so callers can change their list without touching the collected one.
        return new ArrayList<>(resources);
    }

    public boolean isEmpty() {
        return resources == null || resources.size() == 0;
    }

    public String getCurrentUrl() {
        return currentUrl;
    }
}
