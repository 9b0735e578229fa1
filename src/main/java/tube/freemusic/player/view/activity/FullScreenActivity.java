/*
 * Keeps the live full screen player in a static field from onCreate to onDestroy, so the static
 * setKeepScreenOn can toggle its window's keep-screen-on flag. Calls made while no instance is
 * live do nothing.
 */
package tube.freemusic.player.view.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import tube.freemusic.mp3player.R;

/**
 * Full screen player screen. PlayerService only reaches it through setKeepScreenOn.
 */
public class FullScreenActivity extends AppCompatActivity {

    /**
     * The live instance, for setKeepScreenOn. Null while none exists.
     */
    private static FullScreenActivity fullScreenActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen);
        fullScreenActivity = this;
    }

    @Override
    protected void onDestroy() {
        // Only this instance clears the field, so a newer instance created before an older one is
        // destroyed stays reachable.
        if (fullScreenActivity == this) {
            fullScreenActivity = null;
        }
        super.onDestroy();
    }

    public static void setKeepScreenOn(boolean keepScreenOn) {
        if (fullScreenActivity != null) {
            if (keepScreenOn) {
                fullScreenActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                fullScreenActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }
}
