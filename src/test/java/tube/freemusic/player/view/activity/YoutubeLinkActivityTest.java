/*
 * Drives YoutubeLinkActivity under Robolectric with ACTION_VIEW links and ACTION_SEND text, then
 * checks the outcome. The play helper polls through Device.waitFor until the video with the given
 * id is playing or completed and is in Recent. The open helper idles the main looper and reads the
 * YOUTUBE_VIDEO_ID extra of the next started service. Links without an id must show exactly one
 * missing-video toast.
 */
package tube.freemusic.player.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import tube.freemusic.mp3player.R;
import tube.freemusic.player.Device;
import tube.freemusic.player.TubeApplication;
import tube.freemusic.player.player.PlayerService;
import tube.freemusic.player.player.VideoPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * YouTube links opened in or shared with the app.
 */
@RunWith(RobolectricTestRunner.class)
public class YoutubeLinkActivityTest {

    @Before
    public void setUp() {
        Device.boot();
    }

    @After
    public void tearDown() {
        // The foreground notification is stopped before Device.settle runs, so each test ends with
        // the player service wound down.
        PlayerService.stopForegroundNotification();
        Device.settle();
    }

    @Test
    public void aWatchLinkPlaysItsVideoAndRecordsItInRecentAlsoWhileAnotherPlays() {
        // The id is read from the v query parameter of a full watch link.
        play(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=hMiybvS4Rsw")), "hMiybvS4Rsw");
        // the details came from the lookup by id
        assertEquals("Nocturne for a Paper Moon", TubeApplication.getYoutubePlayer().getCurrentVideo().getTitle());
        // the player service runs now: these go to it
        play(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "https://m.youtube.com/watch?v=Ij3qMq0oHNs&feature=share"), "Ij3qMq0oHNs");
        // A short link carries the id as its path instead of a query parameter.
        play(new Intent(Intent.ACTION_VIEW, Uri.parse("https://youtu.be/g7mFqiTGxrg")), "g7mFqiTGxrg");
    }

    /** Opens the link and waits until its video plays (or has played) and is in Recent. */
    private static void play(Intent link, String id) {
        // setClass makes the intent explicit for the activity, and setup runs it through create,
        // start and resume.
        Robolectric.buildActivity(YoutubeLinkActivity.class, link.setClass(TubeApplication.getApplication(), YoutubeLinkActivity.class)).setup();
        assertTrue(id, Device.waitFor(() -> {
            VideoPlayer player = TubeApplication.getYoutubePlayer();
            // COMPLETED is accepted as well, because a short video can finish before the poll sees
            // it playing.
            return player != null && player.getCurrentVideo() != null && id.equals(player.getCurrentVideo().getId())
                    && (player.getCurrentState() == VideoPlayer.STATE_PLAYING || player.getCurrentState() == VideoPlayer.STATE_COMPLETED)
                    && TubeApplication.getRecentDataProvider().isVideoInRecentView(id);
        }));
    }

    @Test
    public void theIdComesFromVOrTheShortLinksPathAndLinksWithoutOneShowTheNoticeOnce() {
        // v comes after feature here, so the id is matched by name, not by position.
        assertEquals("Ij3qMq0oHNs", open(new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.youtube.com/watch?feature=share&v=Ij3qMq0oHNs"))));
        assertEquals("g7mFqiTGxrg", open(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "https://youtu.be/g7mFqiTGxrg")));
        // The toast count is not reset between the two opens, so 2 means one notice each and
        // nothing else.
        assertEquals(2, ShadowToast.shownToastCount()); // the two "Loading video…" notices only
        // Each intent lacks an id: a playlist-only link, an empty short path, another host, text
        // with no link, no extra and no data.
        Intent[] without = {
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?list=PL1")),
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://youtu.be/")),
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://vimeo.com/watch?v=Ij3qMq0oHNs")),
                new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "no link here"),
                new Intent(Intent.ACTION_SEND),
                new Intent(Intent.ACTION_VIEW)};
        for (Intent intent : without) {
            // Resetting per intent makes the count below belong to this open alone.
            ShadowToast.reset();
            assertNull(open(intent));
            assertEquals(intent.toString(), 1, ShadowToast.shownToastCount());
            assertTrue(ShadowToast.showedToast(TubeApplication.getApplication().getString(R.string.main_youtube_link_missing_video)));
        }
    }

    /** Opens the link; returns the video id the app asked to play, if any, and plays nothing. */
    private static String open(Intent intent) {
        Robolectric.buildActivity(YoutubeLinkActivity.class, intent.setClass(TubeApplication.getApplication(), YoutubeLinkActivity.class)).setup();
        // Idling runs the work the activity posted, so any service start is recorded before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(TubeApplication.getApplication()).getNextStartedService();
        // Null when the open started no service.
        return started == null ? null : started.getStringExtra("YOUTUBE_VIDEO_ID");
    }
}
