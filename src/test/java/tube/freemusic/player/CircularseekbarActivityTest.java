/*
 * Robolectric test of CircularseekbarActivity. It checks the toast for the dial's starting value,
 * touches the dial, checks the value that OK shows, and checks that the activity's repeating task
 * stops once the screen is destroyed, counting the log lines tagged Handlers.
 */
package tube.freemusic.player;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import tube.freemusic.mp3player.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CircularseekbarActivityTest {

    @Test
    public void okShowsTheDialsValueAfterATouch() {
        Device.boot();
        ActivityController<CircularseekbarActivity> controller = Robolectric.buildActivity(CircularseekbarActivity.class).setup();
        CircularseekbarActivity activity = controller.get();
        Device.settle();
        // The activity shows its starting value in a toast as soon as it is set up.
        assertEquals("value----0", ShadowToast.getTextOfLatestToast());
        View dial = activity.findViewById(R.id.circleSeekBar);
        // A laid-out dial is needed; with zero width the touch below would land at x = -1.
        assertTrue(dial.getWidth() > 0);
        // a touch on the right edge, level with the centre: a quarter turn
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // DOWN and UP at the same point and time form a single tap, which OK then reports as
            // 25.
            dial.dispatchTouchEvent(MotionEvent.obtain(now, now, action, dial.getWidth() - 1, dial.getHeight() / 2f, 0));
        }
        activity.findViewById(R.id.btn_ok).performClick();
        assertEquals("new25", ShadowToast.getTextOfLatestToast());
        // its repeating task ends with the screen
        controller.pause().stop().destroy();
        // The Handlers log lines are counted at destroy; the count staying the same ten seconds
        // later shows that the task no longer runs.
        int runs = ShadowLog.getLogsForTag("Handlers").size();
        Device.advance(10000);
        assertEquals(runs, ShadowLog.getLogsForTag("Handlers").size());
    }
}
