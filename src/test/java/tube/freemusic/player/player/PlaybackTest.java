/*
 * Drives playback through the UI under Robolectric and checks the results. It taps rows of the
 * top, genre, search, recent, playlist, recommendation and queue lists, then checks the popup
 * window, the foreground notification and its buttons, popup dragging, screen-lock broadcasts and
 * the player size dialog. Each tap goes through tap, which clears states and posts RECORDER onto
 * the shared player. RECORDER appends "state title" entries, records the notification's play icon
 * per state, and runs the single action armed with actOn when its state arrives. assertPlays waits
 * for a "124 title" entry. setUp clears these static records and tearDown stops the player
 * service, since both outlive a test.
 */
package tube.freemusic.player.player;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tube.freemusic.mp3player.R;
import tube.freemusic.player.Device;
import tube.freemusic.player.Global;
import tube.freemusic.player.TubeApplication;
import tube.freemusic.player.entity.YouTubeVideo;
import tube.freemusic.player.utils.SettingsManager;
import tube.freemusic.player.utils.Utils;
import tube.freemusic.player.utils.ViewUtils;
import tube.freemusic.player.view.activity.MainActivity;
import tube.freemusic.player.view.activity.RecommendActivity;
import tube.freemusic.player.view.adapter.SuggestionAdapter;
import tube.freemusic.player.view.fragments.ExplorerFragment;
import tube.freemusic.player.view.fragments.GenreFragment;
import tube.freemusic.player.view.fragments.PlaylistsFragment;
import tube.freemusic.player.view.fragments.QueueFragment;
import tube.freemusic.player.view.fragments.RecentViewFragment;
import tube.freemusic.player.view.fragments.RecommendFragment;
import tube.freemusic.player.view.fragments.SearchFragment;
import tube.freemusic.player.view.fragments.TopVideoFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Playback: the lists' taps, the popup, the notification and its buttons,
 * dragging, the Recommend screen, the screen lock and the player size.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    @Before
    public void setUp() {
        Device.boot();
        // The recorder's lists and armed action are static, so each test clears what the previous
        // one left.
        states.clear();
        icons.clear();
        action = null;
    }

    @After
    public void tearDown() {
        // stop also asserts the player service is gone after settling, so a test whose player
        // would not stop fails here.
        stop();
    }

    @Test
    public void tappingATopVideoShowsThePopupAndTheNotificationAndPlaysIt() {
        MainActivity main = main();
        YouTubeVideo video = assertPlays(tap(top(main), 0, R.id.thumbnail_image_view));
        assertTrue(PlayerService.playerView.isAttachedToWindow());
        // notification() inflates the posted RemoteViews afresh on each call, so this reads the
        // latest notification.
        assertEquals(video.getTitle(), text(notification(), R.id.txt_video_title));
        // the thumbnail (120 px wide) replaces the 48 px placeholder
        assertTrue(Device.waitFor(() -> {
            Drawable thumbnail = ((ImageView) notification().findViewById(R.id.img_video_thumbnail)).getDrawable();
            return thumbnail instanceof BitmapDrawable && ((BitmapDrawable) thumbnail).getBitmap().getWidth() >= 120;
        }));
        // The played video must also be the first entry of the recent list.
        assertEquals(video.getId(), TubeApplication.getRecentDataProvider().getItem(0).getId());
    }

    @Test
    public void aGenreSearchRecentAndPlaylistVideoPlaysWhenTapped() {
        MainActivity main = main();
        // Tapping the first genre opens a GenreFragment, which list finds among the shown
        // fragments on the next line.
        tap(list(main, ExplorerFragment.class, R.id.recycler_view), 0, R.id.layout_genre);
        YouTubeVideo genre = assertPlays(tap(list(main, GenreFragment.class, R.id.rv_genrevideos), 0, R.id.thumbnail_image_view));
        assertTrue(TubeApplication.getRecentDataProvider().isVideoInRecentView(genre.getId()));
        // Stopping between plays makes each later tap start the service again, with RECORDER
        // registered anew by tap.
        stop();
        main.onBackPressed();
        // The options menu comes from the Robolectric shadow; expanding its search item brings up
        // SearchFragment.
        MenuItem search = shadowOf(main).getOptionsMenu().findItem(R.id.menu_search);
        search.expandActionView();
        Device.settle();
        // the suggestions for the empty box, then for the text typed, shown before the text is submitted
        // (a suggestion landing after the results would replace them)
        RecyclerView grid = list(main, SearchFragment.class, R.id.grid_view);
        assertTrue(Device.waitFor(() -> grid.getAdapter() instanceof SuggestionAdapter));
        ((SearchView) search.getActionView()).setQuery("Psalm", false);
        assertTrue(Device.waitFor(() -> ((SuggestionAdapter) grid.getAdapter()).getSuggestionList().toString().contains("psalm")));
        ((SearchView) search.getActionView()).setQuery("Psalm", true);
        YouTubeVideo found = assertPlays(tap(list(main, SearchFragment.class, R.id.grid_view), 0, R.id.thumbnail_image_view));
        assertTrue(TubeApplication.getRecentDataProvider().isVideoInRecentView(found.getId()));
        stop();
        search.collapseActionView();
        assertPlays(tap(list(main, RecentViewFragment.class, R.id.recycler_view), 0, R.id.container));
        stop();
        // add_button adds top row 1 to the current playlist, and the returned title must be the
        // one that later plays from playlist row 0.
        String added = tap(top(main), 1, R.id.add_button);
        assertPlays(tap(list(main, PlaylistsFragment.class, R.id.recycler_view), 0, R.id.container));
        assertEquals(added, player().getCurrentVideo().getTitle());
    }

    @Test
    public void notificationButtonsPauseResumeAndMoveThroughTheQueueWithTheIconFollowing() {
        MainActivity main = main();
        // Auto play is switched off before anything plays, and the final wait expects the track to
        // rest at STATE_COMPLETED.
        SettingsManager.setAutoPlay(false);
        RecyclerView top = top(main);
        // Three add taps put top rows 0, 1 and 2, in that order, into the playlist that next, prev
        // and the playlist taps walk.
        String[] queue = {tap(top, 0, R.id.add_button), tap(top, 1, R.id.add_button), tap(top, 2, R.id.add_button)};
        RecyclerView playlist = list(main, PlaylistsFragment.class, R.id.recycler_view);
        assertPlays(tap(playlist, 0, R.id.container));
        // play while the next video buffers (125) pauses it, and again resumes it
        actOn(BasePlayer.STATE_BUFFERING, () -> press(R.id.play_button));
        tap(playlist, 1, R.id.container);
        // A press while buffering leaves the player paused, and the next press resumes the same
        // video.
        assertTrue(Device.waitFor(() -> player().getCurrentState() == BasePlayer.STATE_PAUSED));
        press(R.id.play_button);
        assertPlays(queue[1]);
        press(R.id.next_button);
        assertPlays(queue[2]);
        press(R.id.prev_button);
        assertPlays(queue[1]);
        assertTrue(Device.waitFor(() -> player().getCurrentState() == BasePlayer.STATE_COMPLETED));
        int pause = R.drawable.ic_pause_white_48dp, play = R.drawable.ico_play;
        // icons is a TreeMap keyed by state, so toString lists states in ascending order, each
        // with the icon seen at its latest report. The pause icon shows for 123 to 125, the play
        // icon for 126 and 128.
        assertEquals("{123=" + pause + ", 124=" + pause + ", 125=" + pause + ", 126=" + play + ", 128=" + play + "}", icons.toString());
    }

    @Test
    public void dragMovesThePopupWithinTheScreenAndADropOnTheCloseStripStopsThePlayer() {
        MainActivity main = main();
        // Armed so the first 124 report presses play, leaving the popup paused for the drag
        // checks.
        actOn(BasePlayer.STATE_PLAYING, () -> press(R.id.play_button));
        assertPlays(tap(top(main), 0, R.id.thumbnail_image_view));
        // A playerHeight above zero shows the popup has been sized, which bottom below depends on.
        assertTrue(Device.waitFor(() -> PlayerService.playerHeight > 0 && player().getCurrentState() == BasePlayer.STATE_PAUSED));
        WindowManager.LayoutParams window = (WindowManager.LayoutParams) PlayerService.playerView.getLayoutParams();
        // paused, the popup no longer keeps the screen on (buffering, 125, had asked it to)
        assertEquals(0, window.flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        int height = ViewUtils.getScreenHeight(main);
        // bottom is the largest y the popup may reach: screen height minus popup height minus
        // status bar height.
        int bottom = height - PlayerService.playerHeight - ViewUtils.getStatusBarHeight(main);
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        touch(MotionEvent.ACTION_MOVE, 60, 40);
        // Moves follow the finger's offset from the down point: (60 - 10, 40 - 10) from the window
        // at 0,0 gives 50,30.
        assertEquals("50,30", window.x + "," + window.y);
        // Far moves are clamped. x stops at the screen width minus the popup width and y at 0; the
        // opposite move stops at x 0 and y bottom.
        touch(MotionEvent.ACTION_MOVE, 5000, -300);
        assertEquals((ViewUtils.getScreenWidth(main) - PlayerService.playerWidth) + ",0", window.x + "," + window.y);
        touch(MotionEvent.ACTION_MOVE, -300, 5000);
        assertEquals("0," + bottom, window.x + "," + window.y);
        // The lift applies the same offset rule, (60 - 10, bottom - 50 - 10), and a drop above the
        // strip leaves the service running.
        touch(MotionEvent.ACTION_UP, 60, bottom - 50);
        assertEquals("50," + (bottom - 60), window.x + "," + window.y);
        assertNotNull(Device.service(PlayerService.class));
        // the close strip: the window's top within 60dp and the navigation bar of the bottom
        int strip = height - (int) Utils.dpToPx(60) - ViewUtils.getNavigationBarHeight(main);
        // The strip's edge is exact: hitTarget is true at strip and false one pixel above it.
        assertTrue(PlayerService.hitTarget(strip) && !PlayerService.hitTarget(strip - 1));
        // A drag by strip - window.y from a down at 0,0 puts the window's top exactly on the
        // strip.
        int drop = strip - window.y;
        touch(MotionEvent.ACTION_DOWN, 0, 0);
        touch(MotionEvent.ACTION_MOVE, 0, drop);
        touch(MotionEvent.ACTION_UP, 0, drop);
        Device.settle();
        assertNull(Device.service(PlayerService.class));
    }

    @Test
    public void tappingThePopupOpensTheRecommendationsWhoseItemsAndHeaderFillTheQueue() {
        YouTubeVideo video = assertPlays(tap(top(main()), 0, R.id.thumbnail_image_view));
        // the stand-in's relatedIds of 4oGOQfgsJep, in order
        assertEquals("4oGOQfgsJep", video.getId());
        List<String> related = Arrays.asList("Glitter and Gravity", "Paper Hearts Parade", "Velvet Phone Call",
                "Hold On to the Morning", "Nocturne for a Paper Moon");
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        // A down and up at the same point with no move counts as a tap on the popup, which starts
        // RecommendActivity through the application.
        touch(MotionEvent.ACTION_UP, 10, 10);
        ShadowApplication app = shadowOf(TubeApplication.getApplication());
        assertTrue(Device.waitFor(() -> app.peekNextStartedActivity() != null));
        // The start was only recorded, so the activity is built from the recorded intent.
        RecommendActivity recommend = Robolectric.buildActivity(RecommendActivity.class, app.getNextStartedActivity()).setup().get();
        recommend.getWindow().getDecorView();
        // states was cleared by the last assertPlays, so this waits for a fresh 124 report of the
        // same title after the screen opens.
        assertPlays(video.getTitle());
        ViewPager pager = recommend.findViewById(R.id.pager);
        SmartTabLayout tabs = recommend.findViewById(R.id.viewpagertab);
        // Tab 1 holds the recommendations, whose row 0 is a header; hence the count of
        // related.size() + 1 and the titles read from position 1.
        tabs.getTabAt(1).performClick();
        RecyclerView recommended = list(recommend, RecommendFragment.class, R.id.recycler_view);
        assertTrue(Device.waitFor(() -> recommended.getAdapter().getItemCount() == related.size() + 1));
        assertEquals(related, titles(recommended, 1));
        // Row 2 is the second related video. Tapping it plays it and turns the pager to page 0,
        // where the queue shows it first.
        String item = tap(recommended, 2, R.id.thumbnail_image_view);
        assertPlays(item);
        assertEquals(0, pager.getCurrentItem());
        RecyclerView queue = list(recommend, QueueFragment.class, R.id.recycler_view);
        assertEquals(item, text(row(queue, 0), R.id.title_text_view));
        tabs.getTabAt(1).performClick();
        tap(recommended, 0, R.id.layout_recommend_header);
        // A tap on the header fills the queue with exactly the related videos and turns back to
        // page 0.
        assertTrue(Device.waitFor(() -> queue.getAdapter().getItemCount() == related.size() && pager.getCurrentItem() == 0));
        assertEquals(related, titles(queue, 0));
        // Queue: drag the first track onto the second, remove it, tap plays
        drag(queue, 0, 1);
        List<String> order = new ArrayList<>(related);
        // Moving the first title to index 1 mirrors what drag(queue, 0, 1) does to the list.
        order.add(1, order.remove(0));
        assertEquals(order, titles(queue, 0));
        tap(queue, 0, R.id.remove_button);
        order.remove(0);
        assertTrue(Device.waitFor(() -> queue.getAdapter().getItemCount() == order.size()));
        assertEquals(order, titles(queue, 0));
        // After the removal, a tap on queue row 1 plays that track.
        assertPlays(tap(queue, 1, R.id.container));
    }

    @Test
    public void recommendationsOpenedBeforeAnyVideoPlaysListOnceOneDoes() {
        // The recommend screen is built before any player exists. Pausing and resuming it after a
        // video plays must fill it with 6 rows: the header plus five related videos.
        ActivityController<RecommendActivity> recommend = Robolectric.buildActivity(RecommendActivity.class).setup();
        RecyclerView recommended = list(recommend.get(), RecommendFragment.class, R.id.recycler_view);
        assertPlays(tap(top(main()), 0, R.id.thumbnail_image_view));
        recommend.pause().resume();
        assertTrue(Device.waitFor(() -> recommended.getAdapter() != null && recommended.getAdapter().getItemCount() == 6));
    }

    @Test
    public void screenOffPausesWithTheLockMessageAndUnlockResumes() {
        MainActivity main = main();
        assertPlays(tap(top(main), 0, R.id.thumbnail_image_view));
        // Armed so that the screen-off broadcast arrives while the next tapped video buffers.
        actOn(BasePlayer.STATE_BUFFERING, () -> broadcast(Intent.ACTION_SCREEN_OFF));
        String playing = tap(top(main), 1, R.id.thumbnail_image_view);
        // Screen off while playing leaves the player paused and PopupService running.
        assertTrue(Device.waitFor(() -> player().getCurrentState() == BasePlayer.STATE_PAUSED && Device.service(PopupService.class) != null));
        assertEquals("Youtube does not allow to play videos in background", text(notification(), R.id.txt_video_title));
        // While locked, the notification's title shows the lock message and its play button is
        // hidden.
        assertEquals(View.GONE, notification().findViewById(R.id.btn_play).getVisibility());
        assertEquals(main.getString(R.string.popup_paused_on_lock), ShadowToast.getTextOfLatestToast());
        broadcast(Intent.ACTION_USER_PRESENT);
        // Unlocking resumes the same video and stops PopupService.
        assertPlays(playing);
        assertNull(Device.service(PopupService.class));
    }

    @Test
    public void thePlayerSizeDialogResizesTheRunningPopup() {
        MainActivity main = main();
        assertPlays(tap(top(main), 0, R.id.thumbnail_image_view));
        // The popup starts one third of the screen width wide.
        assertEquals(ViewUtils.getScreenWidth(main) / 3, PlayerService.playerView.getLayoutParams().width);
        main.findViewById(R.id.txt_left_menu_player_size).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Choosing item 3 and confirming resizes the running popup to the full screen width and
        // one third of the screen height, without removing it from its window.
        dialog.getListView().performItemClick(null, 3, 3);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.settle();
        View popup = PlayerService.playerView;
        assertEquals(ViewUtils.getScreenWidth(main) + "x" + ViewUtils.getScreenHeight(main) / 3,
                popup.getLayoutParams().width + "x" + popup.getLayoutParams().height);
        assertTrue(popup.isAttachedToWindow());
    }

    // ---------------------------------------------------------------- helpers

    /**
     * What the player reported ("state title") since the last tap, and the notification's play icon
     * for each state. Playback runs from 124 to 128 within a step of the clock, so a test acts on a
     * playing video through actOn, when the state is reported.
     */
    static final List<String> states = new ArrayList<>();
    static final Map<Integer, Integer> icons = new TreeMap<>();
    /**
     * The state whose report runs the armed action.
     */
    static int actOn;
    /**
     * The armed action fires once; it is cleared before it runs.
     */
    static Runnable action;
    /**
     * Each state report also reads the notification, so the notification must already be posted
     * when the player reports any state.
     */
    static final BasePlayer.OnVideoPlayerListener RECORDER = new BasePlayer.OnVideoPlayerListener() {
        @Override
        public void onStatusChanged(int state) {
            states.add(state + " " + player().getCurrentVideo().getTitle());
            icons.put(state, shadowOf(((ImageView) notification().findViewById(R.id.btn_play)).getDrawable()).getCreatedFromResId());
            // The action is copied and cleared before it runs because it can report a new state
            // synchronously (press runs the services at once); clearing first keeps it from firing
            // twice.
            Runnable run = action;
            if (state == actOn && run != null) {
                action = null;
                run.run();
            }
        }

        @Override
        public void onPlayError() {
        }

        @Override
        public void onPositionChanged(YouTubeVideo video, int position, int duration) {
        }
    };

    /**
     * Only one action can be armed; a second call replaces the first.
     */
    static void actOn(int state, Runnable run) {
        actOn = state;
        action = run;
    }

    static MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // getDecorView creates the window's decor if it does not yet exist; the result is not
        // used.
        main.getWindow().getDecorView();
        return main;
    }

    /** The list with that id in the shown fragment of that class (through the child fragment managers). */
    static RecyclerView list(FragmentActivity activity, Class<? extends Fragment> type, int id) {
        // Settling first commits pending fragment transactions before the search.
        Device.settle();
        Fragment found = find(activity.getSupportFragmentManager().getFragments(), type);
        assertNotNull(type.getSimpleName(), found);
        return (RecyclerView) found.getView().findViewById(id);
    }

    private static Fragment find(List<Fragment> fragments, Class<? extends Fragment> type) {
        for (Fragment f : fragments) {
            // The search is depth first in list order. A fragment of the type is taken only if it
            // has a view; otherwise its child fragments are searched like any other. The result is
            // null when nothing matches.
            Fragment found = type.isInstance(f) && f.getView() != null ? f : find(f.getChildFragmentManager().getFragments(), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static RecyclerView top(MainActivity main) {
        return list(main, TopVideoFragment.class, R.id.rv_genrevideos);
    }

    /** The list's row at position, scrolled to and laid out. */
    static View row(RecyclerView list, int position) {
        // Rows are bound on layout passes, so after scrolling the view holder is polled until it
        // exists.
        list.scrollToPosition(position);
        assertTrue("row " + position, Device.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The titles the list shows from position on. */
    static List<String> titles(RecyclerView list, int from) {
        List<String> titles = new ArrayList<>();
        // The adapter's count is read on every pass, and each row is scrolled to before its title
        // is read.
        for (int i = from; i < list.getAdapter().getItemCount(); i++) {
            titles.add(text(row(list, i), R.id.title_text_view));
        }
        return titles;
    }

    static String text(View view, int id) {
        TextView text = view.findViewById(id);
        // Gives null when the view has no child with that id.
        return text == null ? null : text.getText().toString();
    }

    /** Clicks the view with that id in the list's row at position; returns the row's title. */
    static String tap(RecyclerView list, int position, int id) {
        View row = row(list, position);
        // Clearing states before the click means only reports caused by this tap count.
        states.clear();
        assertTrue(row.findViewById(id).performClick());
        // runs right after a freshly bound service starts the video, before its stream is found
        new Handler(Looper.getMainLooper()).post(() -> {
            if (player() != null) {
                player().addOnMediaPlayerStateChangedListener(RECORDER);
            }
        });
        Device.settle();
        // The title comes from the row view fetched before the click.
        return text(row, R.id.title_text_view);
    }

    static VideoPlayer player() {
        return TubeApplication.getYoutubePlayer();
    }

    /** Waits until the video with that title has played (124); returns the current video. */
    static YouTubeVideo assertPlays(String title) {
        // The failure message carries states, showing what the player did report; clearing
        // afterwards makes the next assertPlays need a new report.
        assertTrue("playing " + title + ": " + states, Device.waitFor(() -> states.contains("124 " + title)));
        states.clear();
        return player().getCurrentVideo();
    }

    static void stop() {
        PlayerService.stopForegroundNotification();
        Device.settle();
        assertNull(Device.service(PlayerService.class));
    }

    static View notification() {
        Context app = TubeApplication.getApplication();
        // Robolectric's NotificationManager shadow keeps the posted notification by id. Its
        // contentView is inflated into a new view on each call, and a click on that view fires the
        // pending intent it carries.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(Global.NOTIFICATION_ID.FOREGROUND_SERVICE)
                .contentView.apply(app, null);
    }

    /** Clicks a button of the notification; the service gets its PendingIntent at once. */
    static void press(int button) {
        // performClick is true only if a click handler ran; runServices then hands the resulting
        // intent to the service.
        assertTrue(notification().findViewById(button).performClick());
        Device.runServices();
    }

    /** The system's broadcast, delivered at once to the receivers registered for it. */
    static void broadcast(String action) {
        // Calling each matching receiver directly, with its registered context and a new intent,
        // delivers the broadcast synchronously instead of through the looper.
        for (ShadowApplication.Wrapper receiver : shadowOf(TubeApplication.getApplication()).getRegisteredReceivers()) {
            if (receiver.intentFilter.hasAction(action)) {
                receiver.broadcastReceiver.onReceive(receiver.context, new Intent(action));
            }
        }
        Device.runServices();
    }

    /** A finger on the popup, at raw screen coordinates. */
    static void touch(int action, int x, int y) {
        // The service's touch listener is called directly with a new MotionEvent whose down and
        // event times are 0. The player service must be running, or the call throws.
        Device.service(PlayerService.class).playerTouchListener.onTouch(PlayerService.playerView, MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** Drags the row at from by its handle onto the row at to (further down). */
    static void drag(RecyclerView list, int from, int to) {
        View handle = row(list, from).findViewById(R.id.drag_handle);
        int[] at = new int[2], origin = new int[2];
        handle.getLocationInWindow(at);
        list.getLocationInWindow(origin);
        // x and y are the handle's centre relative to the list.
        float x = at[0] - origin[0] + handle.getWidth() / 2f, y = at[1] - origin[1] + handle.getHeight() / 2f;
        // end lies past the target row by 10 px: the gap between the two rows' tops, added to y.
        float end = y + row(list, to).getTop() - row(list, from).getTop() + 10;
        // no looper during the drag, as the list scrolls on every frame then; each move is laid out
        for (int step = 0; step <= 11; step++) {
            // Step 0 is the down, steps 1 to 10 are moves and step 11 is the up, spaced 20 ms
            // apart.
            int type = step == 0 ? MotionEvent.ACTION_DOWN : step == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // y moves linearly toward end, and steps 10 and 11 both sit at end. For example, with
            // y 40 and end 140, step 3 is at 70.
            list.dispatchTouchEvent(MotionEvent.obtain(0, step * 20, type, x, y + (end - y) * Math.min(step, 10) / 10, 0));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        }
        // Settling after the up lets the list finish applying the move before its rows are read.
        Device.settle();
    }
}
