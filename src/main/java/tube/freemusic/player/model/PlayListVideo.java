package tube.freemusic.player.model;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.List;

import tube.freemusic.player.TubeApplication;
import tube.freemusic.player.entity.YouTubeVideo;
import tube.freemusic.player.utils.SettingsManager;

/**
 * A track of a playlist. The same video can be in several playlists, so each row has its own
 * generated key besides the YouTube video id.
 */
@DatabaseTable(tableName = "playlist_videos")
public class PlayListVideo extends StoredVideo {
    public static final String COLUMN_VIDEO_ID = "video_id";
    public static final String COLUMN_PLAYLIST_ID = "playlist_id";
    public static final String COLUMN_ORDER = "track_order";

    @DatabaseField(generatedId = true)
    private Long rowId;

    @DatabaseField(columnName = COLUMN_VIDEO_ID, index = true)
    private String id;

    @DatabaseField(columnName = COLUMN_PLAYLIST_ID, index = true)
    public Long playlist_id;

    /**
     * Position in the playlist; the lists sort by it.
     */
    @DatabaseField(columnName = COLUMN_ORDER)
    public Long order;

    public void initWithYoutubeVideo(YouTubeVideo video) {
        id = video.getId();
        copyFrom(video);
        playlist_id = video.playlist_id;
    }

    public YouTubeVideo getYoutubeVideo() {
        YouTubeVideo video = toYoutubeVideo(id);
        video.playlist_id = playlist_id;
        return video;
    }

    private static Dao<PlayListVideo, Long> dao() {
        return TubeApplication.getDatabase().Songs;
    }

    /**
     * Inserts a new track (the generated key is set on this object) or updates a stored one.
     */
    public void persist() {
        try {
            dao().createOrUpdate(this);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Deletes the rows of this video in its playlist, or in the current playlist when
     * playlist_id is null.
     */
    public void delete() {
        Long playlistId = (playlist_id != null) ? playlist_id : SettingsManager.getPlaylistID();
        try {
            DeleteBuilder<PlayListVideo, Long> deleteBuilder = dao().deleteBuilder();
            deleteBuilder.where().eq(COLUMN_VIDEO_ID, new SelectArg(id))
                    .and().eq(COLUMN_PLAYLIST_ID, new SelectArg(playlistId));
            deleteBuilder.delete();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The tracks of a playlist, in their order.
     */
    public static List<PlayListVideo> getYoutubeVideos(Long playlistId) {
        try {
            return dao().queryBuilder().orderBy(COLUMN_ORDER, true).where().eq(COLUMN_PLAYLIST_ID, new SelectArg(playlistId)).query();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public String getId() {
        return id;
    }

    public long getOrder() {
        return order == null ? 0 : order;
    }

    public void setPlaylist_id(Long playlist_id) {
        this.playlist_id = playlist_id;
    }
}
