/*
 * Fetches a URL's body as text through one shared, lazily created instance. download sets the
 * method, header and timeouts, checks the status before reading anything, then buffers the whole
 * body in memory before decoding it. The input stream and the connection are closed in finally
 * blocks whether reading succeeds or throws.
 */
package tube.freemusic.player;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import tube.freemusic.player.extractor.Downloader;

/**
 * Downloads pages for the extractor with a plain GET, sent with a desktop browser's User-Agent so
 * the full page is served.
 */
public class DownloaderUtil implements Downloader {
    private static final String USER_AGENT = "Mozilla/5.0 (Windows NT 10.0; Win64; x64; rv:68.0) Gecko/20100101 Firefox/68.0";
    /**
     * Used for both the connect and the read phase, so a stalled server fails the call with an
     * IOException after 30 seconds in either one.
     */
    private static final int TIMEOUT_MS = 30000;

    private static DownloaderUtil instance;

    private DownloaderUtil() {
    }

    /**
     * Synchronized so that two threads calling at once cannot each create their own instance.
     */
    public static synchronized DownloaderUtil getInstance() {
        if (instance == null) {
            instance = new DownloaderUtil();
        }
        return instance;
    }

    /**
     * Returns the body as UTF-8 text. A status outside 2xx throws.
     */
    @Override
    public String download(String siteUrl) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(siteUrl).openConnection();
        try {
            connection.setRequestMethod("GET");
            connection.setRequestProperty("User-Agent", USER_AGENT);
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // getResponseCode sends the request, and checking it before getInputStream means an
            // error page is never returned as text; a 404 throws "HTTP 404 for " plus the url.
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " for " + siteUrl);
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
                // The bytes are decoded as UTF-8 whatever charset the response declares.
                return out.toString("UTF-8");
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }
}
