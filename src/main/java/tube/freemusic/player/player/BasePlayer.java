package tube.freemusic.player.player;

import java.util.ArrayList;
import java.util.List;

import tube.freemusic.player.entity.YouTubeVideo;

/**
 * Keeps the player's state code and the listeners that are told about it. The codes are the ones
 * PlayerService switches on.
 */
public abstract class BasePlayer {
    public static final int STATE_LOADING = 123;
    public static final int STATE_PLAYING = 124;
    public static final int STATE_BUFFERING = 125;
    public static final int STATE_PAUSED = 126;
    public static final int STATE_COMPLETED = 128;

    private final List<OnVideoPlayerListener> listeners = new ArrayList<>();
    /**
     * 0 until the first state is reported.
     */
    protected int currentState = 0;

    /**
     * A listener that is already registered is not added again, so it is told only once.
     */
    public void addOnMediaPlayerStateChangedListener(OnVideoPlayerListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public int getCurrentState() {
        return currentState;
    }

    /**
     * Listeners are called from a copy, so one may stop the service (and the player) while the
     * others are still being told.
     */
    protected void notifyStatusChanged(int state) {
        currentState = state;
        for (OnVideoPlayerListener listener : new ArrayList<>(listeners)) {
            listener.onStatusChanged(state);
        }
    }

    protected void notifyPlayError() {
        for (OnVideoPlayerListener listener : new ArrayList<>(listeners)) {
            listener.onPlayError();
        }
    }

    protected void notifyPositionChanged(YouTubeVideo video, int position, int duration) {
        for (OnVideoPlayerListener listener : new ArrayList<>(listeners)) {
            listener.onPositionChanged(video, position, duration);
        }
    }

    public interface OnVideoPlayerListener {
        void onStatusChanged(int statusChanged);

        void onPlayError();

        void onPositionChanged(YouTubeVideo video, int curentPosition, int duration);
    }
}
