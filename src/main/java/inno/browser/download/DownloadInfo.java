package inno.browser.download;

import java.io.Serializable;

/**
 * A download handed to WorkService: the file at url saved to path.
 */
public class DownloadInfo implements Serializable {
    private String url;
    private String path;

    public DownloadInfo(String url, String path) {
        this.url = url;
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }
}
