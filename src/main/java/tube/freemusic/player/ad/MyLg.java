/*
 * Logging calls whose methods all do nothing with their arguments; DEBUG is a constant fixed at
 * false.
 */
package tube.freemusic.player.ad;

public class MyLg {

    public static void e(String TAG, String message) {
    }

    public static void e(String TAG, String message, String e) {
    }

    public static void d(String TAG, String message) {
    }

    public static void i(String TAG, String message) {
    }

    public static void w(String TAG, String message) {
    }

    public static final boolean DEBUG = false;
}
