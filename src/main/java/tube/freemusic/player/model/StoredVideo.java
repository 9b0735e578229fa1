/*
 * Holds the seven video columns that the track and recent-video tables share; each subclass adds
 * its own key column, calls copyFrom when saving and toYoutubeVideo with that key when reading
 * back. The two methods copy the same seven fields in opposite directions, so a column added here
 * must be added to both or it is lost on the round trip. The language fields and playlist_id are
 * not part of it.
 */
package tube.freemusic.player.model;

import com.j256.ormlite.field.DatabaseField;

import tube.freemusic.player.entity.YouTubeVideo;

/**
 * The video columns that a playlist track and a recent video both store, copied from and back to
 * a YouTubeVideo. Each table keys its rows in its own way.
 */
public abstract class StoredVideo {

    @DatabaseField
    private String title;

    @DatabaseField
    private String channelId;

    @DatabaseField
    private String channelName;

    @DatabaseField
    private String duration;

    @DatabaseField
    private String viewsCount;

    @DatabaseField
    private String thumbnailUrl;

    @DatabaseField
    private String publishDate;

    protected void copyFrom(YouTubeVideo video) {
        title = video.getTitle();
        channelId = video.getChannelId();
        channelName = video.getChannelName();
        duration = video.getDuration();
        viewsCount = video.getViewsCount();
        thumbnailUrl = video.getThumbnailUrl();
        publishDate = video.getPublishDate();
    }

    /**
     * The id is passed in because each subclass keeps it in its own column; the result's language
     * fields stay null.
     */
    protected YouTubeVideo toYoutubeVideo(String id) {
        YouTubeVideo video = new YouTubeVideo();
        video.setId(id);
        video.setTitle(title);
        video.setChannelId(channelId);
        video.setChannelName(channelName);
        video.setDuration(duration);
        video.setViewsCount(viewsCount);
        video.setThumbnailUrl(thumbnailUrl);
        video.setPublishDate(publishDate);
        return video;
    }

    public String getTitle() {
        return title;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getDuration() {
        return duration;
    }

    public String getViewsCount() {
        return viewsCount;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }
}
