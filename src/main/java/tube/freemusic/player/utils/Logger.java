package tube.freemusic.player.utils;

import android.util.Log;

/**
 * App-wide logging under one tag. A null message is logged as "null" instead of throwing.
 */
public class Logger {
    private static final String TAG = "TubeMusicPlayer";

    public static void log(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void LogAssert(String message) {
        Log.i(TAG, String.valueOf(message));
    }
}
