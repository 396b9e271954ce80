package inno.browser.resource;

import java.net.HttpURLConnection;
import java.net.URL;

public class SizeFetcher {

    /**
     * The Content-Length an HTTP HEAD reports: 0 when none is given, -1 on failure (an error
     * status, a bad URL or no connection).
     */
    public static long getSize(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("HEAD");
            // A gzipped reply would hide the length.
            connection.setRequestProperty("Accept-Encoding", "identity");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() >= 400) {
                return -1;
            }
            String length = connection.getHeaderField("Content-Length");
            return length == null ? 0 : Long.parseLong(length.trim());
        } catch (Exception e) {
            return -1;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
