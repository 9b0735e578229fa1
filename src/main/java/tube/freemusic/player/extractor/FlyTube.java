package tube.freemusic.player.extractor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Finds the stream URL of a video from its watch page. The page carries the player response as
 * `ytInitialPlayerResponse = {...}`; that object says whether the video plays and lists its
 * formats.
 */
public class FlyTube {
    private static final String WATCH_URL = "https://www.youtube.com/watch?v=";
    private static final String PLAYER_RESPONSE = "ytInitialPlayerResponse = ";

    private static Downloader downloader;

    public static void init(Downloader pageDownloader) {
        downloader = pageDownloader;
    }

    /**
     * Blocks on the network, so call it off the main thread. Returns the first audio format's URL,
     * or the first format with a URL when there is no audio one.
     */
    public static String getStreamUrl(String videoId) throws IOException {
        if (downloader == null) {
            throw new IOException("FlyTube.init was not called");
        }
        String page = downloader.download(WATCH_URL + videoId);
        try {
            JSONObject response = new JSONObject(findPlayerResponse(page));
            JSONObject playability = response.optJSONObject("playabilityStatus");
            String status = playability == null ? "" : playability.optString("status");
            if (!"OK".equals(status)) {
                String reason = playability == null ? "" : playability.optString("reason");
                throw new IOException(reason.isEmpty() ? "Video not playable: " + status : reason);
            }
            JSONObject streamingData = response.optJSONObject("streamingData");
            if (streamingData == null) {
                throw new IOException("No streaming data");
            }
            String url = findUrl(streamingData, true);
            if (url == null) {
                url = findUrl(streamingData, false);
            }
            if (url == null) {
                throw new IOException("No stream found");
            }
            return url;
        } catch (JSONException e) {
            throw new IOException("Bad player response", e);
        }
    }

    /**
     * Looks in formats, then adaptiveFormats.
     */
    private static String findUrl(JSONObject streamingData, boolean audioOnly) {
        for (String key : new String[]{"formats", "adaptiveFormats"}) {
            JSONArray formats = streamingData.optJSONArray(key);
            if (formats == null) {
                continue;
            }
            for (int i = 0; i < formats.length(); i++) {
                JSONObject format = formats.optJSONObject(i);
                if (format == null) {
                    continue;
                }
                String url = format.optString("url");
                if (!url.isEmpty() && (!audioOnly || format.optString("mimeType").startsWith("audio/"))) {
                    return url;
                }
            }
        }
        return null;
    }

    /**
     * Returns the balanced {...} after the marker. Braces inside JSON strings are not counted.
     */
    private static String findPlayerResponse(String page) throws IOException {
        int from = 0;
        while (true) {
            int marker = page.indexOf(PLAYER_RESPONSE, from);
            if (marker < 0) {
                throw new IOException("No player response in the page");
            }
            int start = marker + PLAYER_RESPONSE.length();
            from = start;
            if (start < page.length() && page.charAt(start) == '{') {
                int end = findObjectEnd(page, start);
                if (end > 0) {
                    return page.substring(start, end);
                }
            }
        }
    }

    /**
     * Index just after the brace that closes the object opened at start, or -1.
     */
    private static int findObjectEnd(String text, int start) {
        int depth = 0;
        boolean inString = false;
        for (int i = start; i < text.length(); i++) {
            char c = text.charAt(i);
            if (inString) {
                if (c == '\\') {
                    i++;
                } else if (c == '"') {
                    inString = false;
                }
            } else if (c == '"') {
                inString = true;
            } else if (c == '{') {
                depth++;
            } else if (c == '}') {
                depth--;
                if (depth == 0) {
                    return i + 1;
                }
            }
        }
        return -1;
    }
}
