/*
 * Drives the app through its launch path under Robolectric, prints what the main screen shows, and
 * then plays a video. It boots the device and builds the launcher activity. It then advances the
 * clock and builds whatever activity the launcher started, from the intent it recorded. Next it
 * prints the toolbar title and the visible texts of the tabs and the drawer, and taps the first
 * row of the genre-video list. It waits until the shared player, read through TubeApplication's
 * static accessor, reports playing or completed, and then stops the player service's foreground
 * notification.
 */
package tube.freemusic.player;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tube.freemusic.mp3player.R;
import tube.freemusic.player.player.BasePlayer;
import tube.freemusic.player.player.PlayerService;
import tube.freemusic.player.view.activity.SplashActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): runs the app in its host, Robolectric, from its launcher activity and
 * prints the screen it reaches, then plays the first Top video. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Device.boot();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("Started " + splash.getClass().getSimpleName() + "; waiting 5 s");
        // If the splash has started no other activity within these five seconds, next is null and
        // the build below throws a NullPointerException.
        Device.advance(5000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Robolectric only records a started intent, so the target class named in its component is
        // loaded by name and built with that same intent, keeping its extras.
        Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        // These two further seconds let the main screen fill its views before they are read.
        Device.advance(2000);
        System.out.println("Activity reached: " + main.getClass().getName());
        System.out.println("Toolbar: " + ((Toolbar) main.findViewById(R.id.toolbar)).getTitle());
        // texts walks the tree depth first, so tabs print in layout order, each followed by " | ".
        System.out.println("Tabs: " + texts(main.findViewById(R.id.viewpagertab)));
        System.out.println("Drawer: " + texts(main.findViewById(R.id.nav_view)));
        // a tap on the first Top video plays it in the popup player
        RecyclerView top = main.findViewById(R.id.rv_genrevideos);
        // findViewHolderForAdapterPosition is null until row 0 is bound, so this line relies on
        // the list having filled during the advances above.
        View row = top.findViewHolderForAdapterPosition(0).itemView;
        row.findViewById(R.id.thumbnail_image_view).performClick();
        // 124 while it plays, 128 once the stand-in's short track has played to its end
        Device.waitFor(() -> TubeApplication.getYoutubePlayer() != null && (TubeApplication.getYoutubePlayer().getCurrentState() == BasePlayer.STATE_PLAYING
                || TubeApplication.getYoutubePlayer().getCurrentState() == BasePlayer.STATE_COMPLETED));
        // The popup's state comes from PlayerService's static view, and isAttachedToWindow is true
        // only while that view is in a window.
        System.out.println("Tapped: " + ((TextView) row.findViewById(R.id.title_text_view)).getText() + "; played: "
                + TubeApplication.getYoutubePlayer().getCurrentVideo().getTitle() + " (state "
                + TubeApplication.getYoutubePlayer().getCurrentState() + "), popup shown: "
                + PlayerService.playerView.isAttachedToWindow());
        // Stopping the foreground notification and settling lets the player service end before the
        // run finishes.
        PlayerService.stopForegroundNotification();
        Device.settle();
    }

    /**
     * Concatenates the texts of visible TextViews under view, depth first. A hidden TextView adds
     * nothing, a view that is neither text nor group adds the empty string, and children of a
     * TextView are never visited. For example, a group holding a visible "Top" and a hidden
     * "Genre" gives "Top | ".
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText() + " | " : "";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
