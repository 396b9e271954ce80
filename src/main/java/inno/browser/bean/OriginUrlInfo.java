package inno.browser.bean;

/**
 * What UrlResolver made of a URL: status 100 for an invalid or unsupported one, 200 for a video
 * file that can be downloaded.
 */
public class OriginUrlInfo {
    private int status;

    public OriginUrlInfo(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
