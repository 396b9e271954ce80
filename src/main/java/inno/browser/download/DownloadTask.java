package inno.browser.download;

/**
 * An unfinished download as the Progress tab lists it. DownloadingAdapter keeps the last progress
 * in the public fields.
 */
public class DownloadTask {
    private int id;
    private String url;
    public String path;
    public int soFarBytes;
    public int totalBytes;

    public DownloadTask(int id, String url, String path) {
        this.id = id;
        this.url = url;
        this.path = path;
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }
}
