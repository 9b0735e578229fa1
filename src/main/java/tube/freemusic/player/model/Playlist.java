package tube.freemusic.player.model;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.List;

import tube.freemusic.player.TubeApplication;

/**
 * A local playlist. A new one has id -1 until persist() creates it and sets the generated id.
 */
@DatabaseTable(tableName = "playlists")
public class Playlist {
    public static final String COLUMN_ID = "id";

    @DatabaseField(columnName = COLUMN_ID, generatedId = true)
    public Long id;

    @DatabaseField
    public String name;

    @DatabaseField
    public Long video_count;

    @DatabaseField
    public String thumbnail;

    private static Dao<Playlist, Long> dao() {
        return TubeApplication.getDatabase().playlists;
    }

    /**
     * Creates the playlist (id -1 does not exist, so it is created and gets its generated id) or
     * updates the stored one.
     */
    public void persist() {
        try {
            dao().createOrUpdate(this);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Deletes the playlist and its tracks.
     */
    public void delete() {
        try {
            DeleteBuilder<PlayListVideo, Long> deleteBuilder = TubeApplication.getDatabase().Songs.deleteBuilder();
            deleteBuilder.where().eq(PlayListVideo.COLUMN_PLAYLIST_ID, new SelectArg(id));
            deleteBuilder.delete();
            dao().delete(this);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * All playlists by id. video_count and thumbnail change in memory only, so they are read
     * again from the stored tracks: their number, and the first track's thumbnail.
     */
    public static List<Playlist> getPlaylists() {
        try {
            List<Playlist> playlists = dao().queryBuilder().orderBy(COLUMN_ID, true).query();
            Dao<PlayListVideo, Long> tracks = TubeApplication.getDatabase().Songs;
            for (Playlist playlist : playlists) {
                playlist.video_count = tracks.queryBuilder().where()
                        .eq(PlayListVideo.COLUMN_PLAYLIST_ID, new SelectArg(playlist.id)).countOf();
                PlayListVideo first = tracks.queryBuilder().orderBy(PlayListVideo.COLUMN_ORDER, true)
                        .where().eq(PlayListVideo.COLUMN_PLAYLIST_ID, new SelectArg(playlist.id)).queryForFirst();
                playlist.thumbnail = (first != null) ? first.getThumbnailUrl() : "";
            }
            return playlists;
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
