package tube.freemusic.player.moreapps.utils;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Typefaces for headings and light text. The app ships no font files, so both come from the
 * system fonts.
 */
public class CommanUtils {

    public CommanUtils(Context context) {
        // No font assets are loaded, so the context is not needed.
    }

    public Typeface bold() {
        return Typeface.DEFAULT_BOLD;
    }

    public Typeface robotLight() {
        return Typeface.create("sans-serif-light", Typeface.NORMAL);
    }
}
