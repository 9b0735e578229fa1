/*
 * Turns a YouTube Data API Video into display strings: each part present in the response is
 * converted (duration to clock text, views to a grouped count, the publish time to RFC 3339 text),
 * and absent parts keep their defaults. The no-argument constructor and the setters let stored
 * rows be rebuilt into videos. Being Serializable, it is passed whole through Intent extras.
 * filterVideoByLanguage decides from the two declared language fields whether a list should drop
 * the video.
 */
package tube.freemusic.player.entity;

import com.google.api.services.youtube.model.Thumbnail;
import com.google.api.services.youtube.model.ThumbnailDetails;
import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoContentDetails;
import com.google.api.services.youtube.model.VideoSnippet;
import com.google.api.services.youtube.model.VideoStatistics;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A video as the lists and the player show it. Parts missing from a partial API response leave
 * their fields empty (the thumbnail url null).
 */
public class YouTubeVideo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Group 1 is days, 2 hours, 3 minutes and 4 seconds, each optional, so "PT45S" matches with
     * only group 4 set. Weeks, years, months or fractional seconds do not match, and
     * formatDuration then returns "".
     */
    private static final Pattern DURATION_PATTERN =
            Pattern.compile("P(?:(\\d+)D)?(?:T(?:(\\d+)H)?(?:(\\d+)M)?(?:(\\d+)S)?)?");

    private String id = "";
    private String title = "";
    private String channelId = "";
    private String channelName = "";
    /**
     * Stays null, not "", when the response has no high thumbnail; VideoPlayer tests it with
     * TextUtils.isEmpty, which covers both.
     */
    private String thumbnailUrl;
    private String duration = "";
    private String viewsCount = "";
    private String publishDate = "";
    /**
     * Only the API constructor sets the two language fields. They have no setters and StoredVideo
     * does not store them, so a video rebuilt from the database has both null and
     * filterVideoByLanguage keeps it.
     */
    private String defaultLanguage;
    private String defaultAudioLanguage;

    /**
     * The playlist holding this video, or null when it is not in the current playlist.
     */
    public Long playlist_id;

    public YouTubeVideo() {
    }

    public YouTubeVideo(Video video) {
        if (video.getId() != null) {
            id = video.getId();
        }
        VideoSnippet snippet = video.getSnippet();
        if (snippet != null) {
            title = nonNull(snippet.getTitle());
            channelId = nonNull(snippet.getChannelId());
            channelName = nonNull(snippet.getChannelTitle());
            if (snippet.getPublishedAt() != null) {
                publishDate = snippet.getPublishedAt().toStringRfc3339();
            }
            defaultLanguage = snippet.getDefaultLanguage();
            defaultAudioLanguage = snippet.getDefaultAudioLanguage();
            ThumbnailDetails thumbnails = snippet.getThumbnails();
            if (thumbnails != null) {
                Thumbnail high = thumbnails.getHigh();
                if (high != null) {
                    thumbnailUrl = high.getUrl();
                }
            }
        }
        VideoContentDetails contentDetails = video.getContentDetails();
        if (contentDetails != null) {
            // formatDuration handles a null duration itself, so only the part is checked here.
            duration = formatDuration(contentDetails.getDuration());
        }
        VideoStatistics statistics = video.getStatistics();
        if (statistics != null && statistics.getViewCount() != null) {
            viewsCount = formatViews(statistics.getViewCount());
        }
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    /**
     * ISO 8601 (PT1H2M3S) to "1:02:03", or "m:ss" under an hour. "" when it can't be parsed.
     */
    static String formatDuration(String isoDuration) {
        if (isoDuration == null) {
            return "";
        }
        Matcher matcher = DURATION_PATTERN.matcher(isoDuration.trim());
        if (!matcher.matches()) {
            return "";
        }
        long days = parsePart(matcher.group(1));
        // Days are folded into hours, so "P1DT2H3M4S" gives 1 * 24 + 2 = 26 hours, printed as
        // "26:03:04".
        long hours = days * 24 + parsePart(matcher.group(2));
        long minutes = parsePart(matcher.group(3));
        long seconds = parsePart(matcher.group(4));
        // Parts are printed as given with no carry between them: "PT3M5S" gives "3:05", and
        // "PT90S" gives "0:90".
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds);
    }

    private static long parsePart(String part) {
        // A group that did not take part in the match is null and counts as zero.
        return part == null ? 0 : Long.parseLong(part);
    }

    static String formatViews(BigInteger viewCount) {
        // %,d with Locale.US groups digits with commas, so 1234567 gives "1,234,567 views"
        // whatever the device locale.
        return String.format(Locale.US, "%,d views", viewCount);
    }

    /**
     * True (drop it) when the video declares a language that is neither the device's nor
     * "zxx"/"und". Videos without a declared language are kept.
     */
    public boolean filterVideoByLanguage() {
        // The audio language wins; the general default language is only the fallback when it is
        // null or empty.
        String language = defaultAudioLanguage;
        if (language == null || language.length() == 0) {
            language = defaultLanguage;
        }
        if (language == null || language.length() == 0) {
            return false;
        }
        // Only the primary subtag is compared, so on an English device "en-GB" is kept (false) and
        // "fr" is dropped (true).
        String primary = language.split("-")[0].toLowerCase(Locale.US);
        if (primary.equals("zxx") || primary.equals("und")) {
            return false;
        }
        // new Locale maps old and new codes (iw/he, in/id) the same way the default locale does
        return !new Locale(primary).getLanguage().equals(Locale.getDefault().getLanguage());
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getViewsCount() {
        return viewsCount;
    }

    public void setViewsCount(String viewsCount) {
        this.viewsCount = viewsCount;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }
}
