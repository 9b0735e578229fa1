/*
 * Robolectric tests for the playlist dialog, the Playlist tab, starting playback of the current
 * playlist, and the Recent tab. Tracks are added through the add buttons of the Top tab, and
 * toolbar items are picked after switching the pager to the Playlist tab. The checks read shared
 * state from TubeApplication's data providers, SettingsManager's current playlist id and the
 * database. waitForCount waits for a list's adapter to reach a row count and then checks that it
 * holds there.
 */
package tube.freemusic.player;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import tube.freemusic.mp3player.R;
import tube.freemusic.player.model.PlayListVideo;
import tube.freemusic.player.player.PlayerService;
import tube.freemusic.player.player.VideoPlayer;
import tube.freemusic.player.repository.PlaylistTracksDataProvider;
import tube.freemusic.player.repository.PlaylistsDataProvider;
import tube.freemusic.player.utils.SettingsManager;
import tube.freemusic.player.view.activity.MainActivity;
import tube.freemusic.player.view.adapter.QueueAdapter;
import tube.freemusic.player.view.fragments.PlaylistsFragment;
import tube.freemusic.player.view.fragments.RecentViewFragment;
import tube.freemusic.player.view.fragments.TopVideoFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static tube.freemusic.player.MainScreen.list;
import static tube.freemusic.player.MainScreen.row;
import static tube.freemusic.player.MainScreen.tab;
import static tube.freemusic.player.MainScreen.text;
import static tube.freemusic.player.MainScreen.waitForCount;

/** The playlist dialog, the Playlist tab and the Recent tab. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistsTest {

    /** Taps the add button of the first rows of the Top tab. */
    private static void addTopVideos(MainActivity main, int count) {
        // row waits until each row is laid out before its add button is tapped. A single settle
        // follows all the taps.
        RecyclerView top = list(tab(main, TopVideoFragment.class), R.id.rv_genrevideos);
        for (int i = 0; i < count; i++) {
            row(top, i).findViewById(R.id.add_button).performClick();
        }
        Device.settle();
    }

    /** Picks the Playlist tab's toolbar item with that id; returns the latest dialog. */
    private static Dialog pickOnPlaylistTab(MainActivity main, int id) {
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
        // Page 1 is the Playlist tab. Settling lets the options menu reflect that tab, and the
        // item must be visible there before it is picked. The returned dialog is null when the
        // pick opened none.
        Device.settle();
        MenuItem item = MainScreen.menu(main, id);
        assertTrue(item.isVisible());
        main.onOptionsItemSelected(item);
        Device.settle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void playlistDialogCreatesRemovesAndPicksPlaylists() {
        MainActivity main = MainScreen.start();
        PlaylistsDataProvider playlists = TubeApplication.getPlaylistsDataProvider();
        // One track in the first playlist means switching to an empty playlist visibly clears the
        // tab.
        addTopVideos(main, 1);
        Dialog dialog = pickOnPlaylistTab(main, R.id.menu_add_playlist);
        EditText name = dialog.findViewById(R.id.new_playlist_edit);
        ListView rows = dialog.findViewById(R.id.playlists);

        name.setText("Road");
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("", name.getText().toString());
        dialog.findViewById(R.id.imgAddPlayList).performClick();
        // After Done clears the field and the add button is tapped, the provider holds 2
        // playlists. Adding Walk makes the dialog show 3 rows.
        assertEquals(2, playlists.getCount());
        name.setText("Walk");
        dialog.findViewById(R.id.imgAddPlayList).performClick();
        Device.settle();
        assertEquals(3, rows.getChildCount());

        // The more button reveals the remove buttons. Removing row 1 deletes Road, which moves
        // Walk up to index 1.
        dialog.findViewById(R.id.more_button).performClick();
        Device.settle();
        assertEquals(View.VISIBLE, rows.getChildAt(1).findViewById(R.id.remove_button).getVisibility());
        rows.getChildAt(1).findViewById(R.id.remove_button).performClick();
        Device.settle();
        assertEquals("Walk", playlists.getItem(1).name);

        RecyclerView tab = list(tab(main, PlaylistsFragment.class), R.id.recycler_view);
        waitForCount(tab, 1);
        // Picking Walk makes it current: the tab empties and its id is stored as the current
        // playlist. Picking row 0 afterwards brings back the one added track.
        rows.performItemClick(rows.getChildAt(1), 1, 0);
        waitForCount(tab, 0);
        assertEquals(playlists.getItem(1).id, SettingsManager.getPlaylistID());
        dialog = pickOnPlaylistTab(main, R.id.menu_add_playlist);
        rows = dialog.findViewById(R.id.playlists);
        Device.settle();
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        waitForCount(tab, 1);
        assertEquals("Sunset Boulevard Heart", text(row(tab, 0), R.id.title_text_view));
    }

    @Test
    public void playStartsTheCurrentPlaylistsFirstTrackAndOpensNoDialog() {
        MainActivity main = MainScreen.start();
        // With an empty playlist, start opens no dialog and starts no PlayerService.
        assertNull(pickOnPlaylistTab(main, R.id.menu_start_playlist));
        assertNull(Device.service(PlayerService.class)); // an empty playlist plays nothing
        addTopVideos(main, 2);
        String first = TubeApplication.getPlaylistTracksDataProvider().getItem(0).getId();
        SettingsManager.setAutoPlay(false); // the first track stays current once it has played
        assertNull(pickOnPlaylistTab(main, R.id.menu_start_playlist));
        // Passes once the player's current video is the first track and it is either playing or
        // already completed.
        assertTrue(Device.waitFor(() -> {
            VideoPlayer player = TubeApplication.getYoutubePlayer();
            return player != null && first.equals(player.getCurrentVideo().getId())
                    && (player.getCurrentState() == VideoPlayer.STATE_PLAYING || player.getCurrentState() == VideoPlayer.STATE_COMPLETED);
        }));
    }

    @Test
    public void playlistTabReordersByDragKeepsTheOrderAfterARestartAndRemoves() {
        MainActivity main = MainScreen.start();
        addTopVideos(main, 3);
        RecyclerView tab = list(tab(main, PlaylistsFragment.class), R.id.recycler_view);
        waitForCount(tab, 3);
        PlaylistTracksDataProvider tracks = TubeApplication.getPlaylistTracksDataProvider();
        // Moving item 0 to position 2 should give the old order 1, 2, 0.
        List<String> moved = Arrays.asList(tracks.getItem(1).getId(), tracks.getItem(2).getId(), tracks.getItem(0).getId());

        // the drag library calls onMoveItem on drop
        WrapperAdapterUtils.findWrappedAdapter(tab.getAdapter(), QueueAdapter.class).onMoveItem(0, 2);
        // The old second track now heads the tab. The stored order, sorted as on a restart, must
        // match the move.
        assertEquals("Glitter and Gravity", text(row(tab, 0), R.id.title_text_view));
        assertTrue(Device.waitFor(() -> restored().equals(moved)));

        // Removing the new first row drops moved[0], so the remaining two keep their relative
        // order.
        row(tab, 0).findViewById(R.id.remove_button).performClick();
        waitForCount(tab, 2);
        assertTrue(Device.waitFor(() -> restored().equals(moved.subList(1, 3))));
    }

    /** The current playlist's tracks as TubeApplication.onCreate loads them after a restart. */
    private static List<String> restored() {
        // Reads the rows for the current playlist id and sorts them with the application's own
        // comparator, the same steps used to reload after a restart.
        List<PlayListVideo> stored = PlayListVideo.getYoutubeVideos(SettingsManager.getPlaylistID());
        Collections.sort(stored, TubeApplication.getApplication().new sortingPlayList());
        List<String> ids = new ArrayList<>();
        for (PlayListVideo video : stored) {
            ids.add(video.getId());
        }
        return ids;
    }

    @Test
    public void recentListsPlayedVideosOnceRemovesOneAndAll() throws Exception {
        MainActivity main = MainScreen.start();
        RecyclerView top = list(tab(main, TopVideoFragment.class), R.id.rv_genrevideos);
        RecyclerView recent = list(tab(main, RecentViewFragment.class), R.id.recycler_view);
        // Row 0 is played twice and row 1 once; the Recent tab must still hold just 2 entries.
        row(top, 0).findViewById(R.id.thumbnail_image_view).performClick();
        Device.settle();
        row(top, 0).findViewById(R.id.thumbnail_image_view).performClick();
        row(top, 1).findViewById(R.id.thumbnail_image_view).performClick();
        waitForCount(recent, 2);
        assertEquals("Sunset Boulevard Heart", text(row(recent, 0), R.id.title_text_view));

        row(recent, 0).findViewById(R.id.remove_button).performClick();
        waitForCount(recent, 1);
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(3);
        Device.settle();
        main.onOptionsItemSelected(MainScreen.menu(main, R.id.menu_remove_recent));
        waitForCount(recent, 0);
        assertEquals(0, TubeApplication.getDatabase().recentVideos.countOf());
    }
}
