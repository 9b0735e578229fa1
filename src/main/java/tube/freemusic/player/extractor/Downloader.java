package tube.freemusic.player.extractor;

import java.io.IOException;

/**
 * Fetches a page for FlyTube. The app's implementation is DownloaderUtil.
 */
public interface Downloader {
    String download(String url) throws IOException;
}
