package tube.freemusic.player.model;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;

import tube.freemusic.player.TubeApplication;
import tube.freemusic.player.entity.YouTubeVideo;

/**
 * A recently played video, one row per YouTube video id.
 */
@DatabaseTable(tableName = "recent_videos")
public class RecentVideo {

    @DatabaseField(id = true, columnName = "video_id")
    private String id;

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

    public void initWithYoutubeVideo(YouTubeVideo video) {
        id = video.getId();
        title = video.getTitle();
        channelId = video.getChannelId();
        channelName = video.getChannelName();
        duration = video.getDuration();
        viewsCount = video.getViewsCount();
        thumbnailUrl = video.getThumbnailUrl();
        publishDate = video.getPublishDate();
    }

    public YouTubeVideo getYoutubeVideo() {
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

    /**
     * The Database declares this Dao with a Long id, but the key is the video id string, so only
     * calls taking the object itself are made on it.
     */
    private static Dao<RecentVideo, Long> dao() {
        return TubeApplication.getDatabase().recentVideos;
    }

    public void persist() {
        try {
            dao().createOrUpdate(this);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public void delete() {
        try {
            dao().delete(this);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public String getId() {
        return id;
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
