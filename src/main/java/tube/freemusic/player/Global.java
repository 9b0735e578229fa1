/*
 * Shared constants for the app: a foreground notification ID, intent action strings, a playback
 * quality setting, a built-in pool of YouTube API keys and request limits. getYoutubeAPIKey
 * chooses one key at random for each call. It prefers the keys that TubeApplication has loaded
 * from Firebase and uses the built-in array only while that list is empty.
 */
package tube.freemusic.player;

import java.util.Random;

import tube.freemusic.player.ad.MyLg;

public class Global {
    public static String FROM_NOTIFICATION = "From_Notification";


    public interface NOTIFICATION_ID {
        int FOREGROUND_SERVICE = 2017;
    }

    public interface ACTION {
        String MAIN_ACTION = "tube.mp3.music.player.action.main";
        String PREV_ACTION = "tube.mp3.music.player.action.prev";
        String PLAY_ACTION = "tube.mp3.music.player.action.play";
        String NEXT_ACTION = "tube.mp3.music.player.action.next";
        String STARTFOREGROUND_ACTION = "tube.mp3.player.action.startforeground";
        String STOPFOREGROUND_ACTION = "tube.mp3.player.action.stopforeground";
    }

    /**
     * Mutable and static, so a write from any caller changes the value every other reader in the
     * process sees.
     */
    public static int playbackQuality = 1;

    public static final String GOOGLE_SIGN_ID = "YOUR_GOOGLE_SIGN_IN_CLIENT_ID";
    public static final int FIREBASE_NOTIFY = 2018;


    public static final String[] KEYS = new String[]{
            "YOUR_YOUTUBE_API_KEY_1",
            "YOUR_YOUTUBE_API_KEY_2",
            "YOUR_YOUTUBE_API_KEY_3",
            "YOUR_YOUTUBE_API_KEY_4",
            "YOUR_YOUTUBE_API_KEY_5",
            "YOUR_YOUTUBE_API_KEY_6",
            "YOUR_YOUTUBE_API_KEY_7",
            "YOUR_YOUTUBE_API_KEY_8",
            "YOUR_YOUTUBE_API_KEY_9",
            "YOUR_YOUTUBE_API_KEY_10",
            "YOUR_YOUTUBE_API_KEY_11",
            "YOUR_YOUTUBE_API_KEY_12",
            "YOUR_YOUTUBE_API_KEY_13",
            "YOUR_YOUTUBE_API_KEY_14",
            "YOUR_YOUTUBE_API_KEY_15",
            "YOUR_YOUTUBE_API_KEY_16",
            "YOUR_YOUTUBE_API_KEY_17",
            "YOUR_YOUTUBE_API_KEY_18",
            "YOUR_YOUTUBE_API_KEY_19",
            "YOUR_YOUTUBE_API_KEY_20",
            "YOUR_YOUTUBE_API_KEY_21"
    };
    public static final Long MAX_RESULTS = 50L;
    /**
     * How often a request answered with a 403 is sent again with another key before it gives up.
     */
    public static final int MAX_KEY_RETRIES = 10;

    /**
     * Each call builds a fresh key list and picks one entry uniformly at random, so two calls in a
     * row can return the same key. For example, with 3 remote keys nextInt(3) gives an index from
     * 0 to 2.
     */
    public static String getYoutubeAPIKey() {

        if (TubeApplication.getYoutubeKeys().size() != 0) {
            MyLg.e("YoutubeAPI", "Firebase Keys ");
            return TubeApplication.getYoutubeKeys().get(new Random().nextInt(TubeApplication.getYoutubeKeys().size()));

        } else {
            MyLg.e("YoutubeAPI", "Local Keys");
            // Fallback path for when no remote keys have arrived yet. With the 21 built-in
            // entries, nextInt(21) picks an index from 0 to 20.
            return KEYS[new Random().nextInt(KEYS.length)];
        }
    }
}
