/*
 * Decides from the text alone whether a URL points to a downloadable video, returning status 200
 * or status 100. The test is an http or https scheme, in any case, plus a file name ending in one
 * of five video extensions.
 */
package inno.browser.download;

import android.net.Uri;

import inno.browser.bean.OriginUrlInfo;
import inno.browser.util.CommonUtils;

public class UrlResolver {
    public static final int STATUS_UNSUPPORTED = 100;
    public static final int STATUS_SUPPORTED = 200;

    /**
     * Supported: an http(s) URL of a video file the sniffer recognises (.mp4, .avi, .flv, .rmvb,
     * .mkv).
     */
    public OriginUrlInfo resolve(String url) {
        String text = url.trim();
        String scheme = Uri.parse(text).getScheme();
        String name = CommonUtils.getFileName(text);
        // When the name has no dot, lastIndexOf gives -1, so the extension is the whole name.
        String extension = name.substring(name.lastIndexOf('.') + 1);
        // The contains(".") check stops a bare name like "mp4", whose whole name counts as its
        // extension, from passing as a video file.
        if (("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                && name.contains(".")
                && ("mp4".equalsIgnoreCase(extension)
                || "avi".equalsIgnoreCase(extension)
                || "flv".equalsIgnoreCase(extension)
                || "rmvb".equalsIgnoreCase(extension)
                || "mkv".equalsIgnoreCase(extension))) {
            return new OriginUrlInfo(STATUS_SUPPORTED);
        }
        return new OriginUrlInfo(STATUS_UNSUPPORTED);
    }
}
