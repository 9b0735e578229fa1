package tube.freemusic.player.utils;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.Random;

import tube.freemusic.mp3player.R;
import tube.freemusic.player.TubeApplication;
import tube.freemusic.player.model.GenersBean;

public class Utils {
    /**
     * Counts searches between interstitial ads (see MainActivity).
     */
    public static int searchAds = 0;
    /**
     * Set to false when the screen went off. MainActivity then finishes on its next resume.
     */
    public static boolean wasScreenOn_Utils = true;

    private static final Random random = new Random();

    /**
     * Genre names and their search topics, from two string arrays of the same order.
     */
    public static ArrayList<GenersBean> getGenersList(Context context) {
        String[] names = context.getResources().getStringArray(R.array.genre_names);
        String[] topics = context.getResources().getStringArray(R.array.genre_topics);
        ArrayList<GenersBean> list = new ArrayList<>();
        int count = Math.min(names.length, topics.length);
        for (int i = 0; i < count; i++) {
            list.add(new GenersBean(names[i], topics[i]));
        }
        return list;
    }

    /**
     * A random opaque colour dark enough for white text.
     */
    public static int randomColor() {
        return Color.rgb(40 + random.nextInt(121), 40 + random.nextInt(121), 40 + random.nextInt(121));
    }

    public static float dpToPx(float dp) {
        return dp * TubeApplication.getContext().getResources().getDisplayMetrics().density;
    }

    public static String getRegionCode() {
        return SettingsManager.getRegionCode();
    }
}
