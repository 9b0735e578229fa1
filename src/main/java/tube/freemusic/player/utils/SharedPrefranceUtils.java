package tube.freemusic.player.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * State of the rate dialog, kept in its own preferences file.
 */
public class SharedPrefranceUtils {
    private static final String PREFS_NAME = "rate_prefs";
    private static final String KEY_DIALOG_COUNT = "dialog_count";
    private static final String KEY_CLICK_REVIEW = "click_review";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Launch counter for the rate dialog. It starts at 1, so the tenth launch reads 10.
     */
    public static int getDialogCount(Context context) {
        return getPrefs(context).getInt(KEY_DIALOG_COUNT, 1);
    }

    public static void setDialogCount(Context context, int count) {
        getPrefs(context).edit().putInt(KEY_DIALOG_COUNT, count).apply();
    }

    /**
     * True once the user tapped "rate".
     */
    public static boolean getClickReview(Context context) {
        return getPrefs(context).getBoolean(KEY_CLICK_REVIEW, false);
    }

    public static void setClickReview(Context context, boolean clicked) {
        getPrefs(context).edit().putBoolean(KEY_CLICK_REVIEW, clicked).apply();
    }
}
