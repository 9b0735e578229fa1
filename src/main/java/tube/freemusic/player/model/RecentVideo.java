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
public class RecentVideo extends StoredVideo {

    @DatabaseField(id = true, columnName = "video_id")
    private String id;

    public void initWithYoutubeVideo(YouTubeVideo video) {
        id = video.getId();
        copyFrom(video);
    }

    public YouTubeVideo getYoutubeVideo() {
        return toYoutubeVideo(id);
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
}
