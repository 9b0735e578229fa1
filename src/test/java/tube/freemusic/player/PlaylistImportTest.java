/*
 * Robolectric tests for importing a YouTube playlist into the local playlists. The drawer's import
 * entry starts Google sign-in for a result. The test answers with an account, waits for a new
 * dialog listing the account's playlists, and picks one. It then checks PlaylistsDataProvider and
 * the PlayListVideo rows stored for the new playlist. A second test runs MainActivity's inner
 * GetPlayListVideosTask directly with a "name,id" argument.
 */
package tube.freemusic.player;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tube.freemusic.mp3player.R;
import tube.freemusic.player.model.PlayListVideo;
import tube.freemusic.player.model.Playlist;
import tube.freemusic.player.repository.PlaylistsDataProvider;
import tube.freemusic.player.utils.SettingsManager;
import tube.freemusic.player.view.activity.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Importing a YouTube playlist after Google sign-in, from the drawer's import entry. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistImportTest {
    /**
     * A fresh main screen is built for each test in setUp.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        Device.boot();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Device.settle();
    }

    /** Taps the drawer entry, answers the sign-in screen and returns the import dialog's list once it is full. */
    private RecyclerView signInAndListPlaylists() {
        main.findViewById(R.id.txt_left_menu_import).performClick();
        // The shadow records the sign-in intent started for a result. Answering it with
        // receiveResult feeds the account back to MainActivity.
        Intent signIn = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", signIn.getAction());
        shadowOf(main).receiveResult(signIn, Activity.RESULT_OK,
                new Intent().putExtra("authAccount", "listener@example.com"));
        // This is the dialog present right after the result. The wait ends only when a newer
        // dialog exists and its list has laid out position 5, the sixth expected playlist.
        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(Device.waitFor(() -> ShadowDialog.getLatestDialog() != dialog
                && ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rv_choose_playlist))
                .findViewHolderForAdapterPosition(5) != null));
        return ShadowDialog.getLatestDialog().findViewById(R.id.rv_choose_playlist);
    }

    /**
     * A linear scan by name that returns the first match, or null when no playlist has that name.
     */
    private static Playlist playlistNamed(String name) {
        PlaylistsDataProvider playlists = TubeApplication.getPlaylistsDataProvider();
        for (int i = 0; i < playlists.getCount(); i++) {
            if (playlists.getItem(i).name.equals(name)) {
                return playlists.getItem(i);
            }
        }
        return null;
    }

    private static boolean imported(String name, int tracks) {
        Playlist playlist = playlistNamed(name);
        // A playlist counts as imported only if it exists, has an id other than -1, and its stored
        // videos number exactly tracks.
        return playlist != null && playlist.id != -1 && PlayListVideo.getYoutubeVideos(playlist.id).size() == tracks;
    }

    @Test
    public void pickingAnAccountPlaylistImportsAllItsVideos() {
        // a cancelled sign-in screen returns no data
        main.findViewById(R.id.txt_left_menu_import).performClick();
        // The cancelled answer comes first. The following sign-in proves the import entry still
        // works after a cancel.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        RecyclerView list = signInAndListPlaylists();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Each row's item view is itself the TextView holding the playlist name.
            names.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView).getText().toString());
        }
        assertEquals(Arrays.asList("My favourite videos", "My liked videos", "My uploads",
                "Road Trip", "Late Night Chill", "Long Mix"), names);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Tapping the sixth row, Long Mix, closes the dialog and starts the import.
        list.findViewHolderForAdapterPosition(5).itemView.performClick();
        assertFalse(dialog.isShowing());
        // 60 entries on two pages; the language filter drops the 8 not in the device's language
        assertTrue(Device.waitFor(() -> imported("Long Mix", 52)));
        // The toast is checked only after the stored tracks match.
        assertTrue(Device.waitFor(() -> "Playlist imported".equals(ShadowToast.getTextOfLatestToast())));
        // the dismissal signed the account out; signing in again lists the playlists again
        signInAndListPlaylists();
    }

    @Test
    public void importEntryIsSplitAtItsLastComma() {
        // Storing a token lets the task run without going through the sign-in screen.
        SettingsManager.setOAuthToken("token-listener@example.com");
        // The argument is a name and a playlist id joined by a comma. The name here contains
        // commas itself, so only the text after the last comma is taken as the id, which leaves
        // "Road, Trip, 2019" as the name.
        main.new GetPlayListVideosTask().execute("Road, Trip, 2019,PL_mVMS_Ve2WI8p4ZPhrMOUZ5ALq41spAS");
        assertTrue(Device.waitFor(() -> imported("Road, Trip, 2019", 6)));
    }
}
