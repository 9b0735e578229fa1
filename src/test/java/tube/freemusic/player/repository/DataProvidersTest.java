package tube.freemusic.player.repository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import tube.freemusic.player.Device;
import tube.freemusic.player.TubeApplication;
import tube.freemusic.player.entity.YouTubeVideo;
import tube.freemusic.player.model.PlayListVideo;
import tube.freemusic.player.model.Playlist;
import tube.freemusic.player.utils.SettingsManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Rules of the playlists and their tracks. */
@RunWith(RobolectricTestRunner.class)
public class DataProvidersTest {

    private final PlaylistsDataProvider playlists = TubeApplication.getPlaylistsDataProvider();
    private final PlaylistTracksDataProvider tracks = TubeApplication.getPlaylistTracksDataProvider();

    @Before
    public void setUp() {
        Device.boot();
        // a fresh install: the application found no playlist and stored a default one, the first
        assertTrue(Device.waitFor(() -> playlists.getCurrentPlaylist() != null));
    }

    private static PlayListVideo track(String id) {
        YouTubeVideo video = new YouTubeVideo();
        video.setId(id);
        video.setThumbnailUrl("https://i.ytimg.com/vi/" + id + "/hqdefault.jpg");
        video.playlist_id = SettingsManager.getPlaylistID();
        PlayListVideo track = new PlayListVideo();
        track.initWithYoutubeVideo(video);
        return track;
    }

    /** The stored tracks of the current playlist as id and order, in their order, e.g. "b1 c2". */
    private static String stored() {
        StringBuilder out = new StringBuilder();
        for (PlayListVideo track : PlayListVideo.getYoutubeVideos(SettingsManager.getPlaylistID())) {
            out.append(track.getId()).append(track.order).append(' ');
        }
        return out.toString().trim();
    }

    @Test
    public void removeTakesATrackOutAtOnceAndMoveItemRenumbersFromTheTrackBefore() {
        for (String id : Arrays.asList("a", "b", "c", "d", "e")) {
            tracks.addVideo(track(id));
        }
        tracks.removeVideo(track("a"));
        // the playlist's thumbnail follows its new first track
        assertEquals("b", tracks.getItem(0).getId());
        assertEquals(track("b").getThumbnailUrl(), playlists.getCurrentPlaylist().thumbnail);
        assertTrue(Device.waitFor(() -> stored().equals("b1 c2 d3 e4")));

        // b c d e -> b e c d: the range after b (order 1) becomes 2, 3, 4
        tracks.moveItem(3, 1);
        assertTrue(Device.waitFor(() -> stored().equals("b1 e2 c3 d4")));
        // b e c d -> e c b d: from the top the range starts at 0, d keeps its order
        tracks.moveItem(0, 2);
        assertEquals("e", tracks.getItem(0).getId());
        assertTrue(Device.waitFor(() -> stored().equals("e0 c1 b2 d4")));
    }

    @Test
    public void aDefaultPlaylistIsAddedWhenThereIsNoneAndWhenTheLastIsRemoved() {
        Playlist first = playlists.getItem(0);
        assertEquals(1, playlists.getCount());
        assertEquals("Playlist", first.name);
        assertSame(first, playlists.getCurrentPlaylist());

        playlists.removePlaylist(first);
        assertEquals(1, playlists.getCount());
        assertNotSame(first, playlists.getItem(0));
        assertEquals("Playlist", playlists.getItem(0).name);
        assertTrue(Device.waitFor(() -> {
            List<Playlist> stored = Playlist.getPlaylists();
            return stored.size() == 1 && stored.get(0).id.equals(playlists.getItem(0).id) && stored.get(0).id > first.id;
        }));
    }
}
