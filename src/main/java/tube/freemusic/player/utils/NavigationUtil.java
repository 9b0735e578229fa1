package tube.freemusic.player.utils;

import android.content.Context;
import android.content.Intent;

import tube.freemusic.player.entity.YouTubeVideo;
import tube.freemusic.player.player.VideoPlayer;

public class NavigationUtil {
    public static final String EXTRA_VIDEO = "video";
    public static final String EXTRA_POSITION = "position";
    public static final String ACTION_PLAYER = "started_from_Free_Tube";

    /**
     * An intent for the given activity carrying the player's current video and position. A null
     * player gives an intent without those extras.
     */
    public static Intent getOpenVideoPlayerIntent(Context context, Class<?> activityClass, VideoPlayer player) {
        Intent intent = new Intent(context, activityClass);
        intent.setAction(ACTION_PLAYER);
        if (player != null) {
            YouTubeVideo video = player.getCurrentVideo();
            if (video != null) {
                intent.putExtra(EXTRA_VIDEO, video);
            }
            intent.putExtra(EXTRA_POSITION, player.getCurrentPosition());
        }
        return intent;
    }
}
