package tube.freemusic.player.player;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.squareup.picasso.Picasso;

import java.io.IOException;

import tube.freemusic.mp3player.R;
import tube.freemusic.player.TubeApplication;
import tube.freemusic.player.controller.AsyncTaskParallel;
import tube.freemusic.player.entity.YouTubeVideo;
import tube.freemusic.player.extractor.FlyTube;
import tube.freemusic.player.repository.PlaylistTracksDataProvider;
import tube.freemusic.player.utils.NavigationUtil;
import tube.freemusic.player.utils.SettingsManager;
import tube.freemusic.player.view.fragments.QueueFragment;

/**
 * Plays the audio of one video at a time with ExoPlayer. The stream URL is looked up through
 * FlyTube on a background thread. The ExoPlayer is built on the main looper, so every listener
 * call happens on the main thread. destroy() releases it but keeps the current video, and the
 * next getPlayer() or startPlayback builds a new one.
 */
public class VideoPlayer extends BasePlayer {
    private static final int POSITION_INTERVAL_MS = 1000;

    private final String name;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SimpleExoPlayer player;
    private YouTubeVideo currentVideo;
    private ImageView thumbnailView;
    private TextView titleView;
    /**
     * Position kept by destroy(), reported while there is no player.
     */
    private long lastPosition;
    /**
     * Counts stream lookups. A lookup that finishes after a newer one started, or after destroy,
     * is dropped.
     */
    private int loadCount;
    /**
     * Set by PlayerService when the screen turns off during playback; read and cleared by
     * wasPlaying() on unlock.
     */
    public boolean wasPlaying;

    private final Runnable positionUpdater = new Runnable() {
        @Override
        public void run() {
            if (player != null) {
                long duration = player.getDuration();
                notifyPositionChanged(currentVideo, (int) player.getCurrentPosition(), duration == C.TIME_UNSET ? 0 : (int) duration);
                handler.postDelayed(this, POSITION_INTERVAL_MS);
            }
        }
    };

    private final Player.Listener playerListener = new Player.Listener() {
        @Override
        public void onPlaybackStateChanged(int state) {
            updateState();
        }

        @Override
        public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
            updateState();
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            Log.e(name, "playback failed", error);
            handler.removeCallbacks(positionUpdater);
            notifyPlayError();
        }
    };

    public VideoPlayer(String name, Context context) {
        this.name = name;
        this.context = context;
    }

    /**
     * Binds the popup's thumbnail and title and shows the current video in them.
     */
    public void setup(View playerView) {
        thumbnailView = (ImageView) playerView.findViewById(R.id.player_thumbnail);
        titleView = (TextView) playerView.findViewById(R.id.player_title);
        showVideoInfo();
    }

    private void showVideoInfo() {
        if (currentVideo == null) {
            return;
        }
        if (titleView != null) {
            titleView.setText(currentVideo.getTitle());
        }
        if (thumbnailView != null && !TextUtils.isEmpty(currentVideo.getThumbnailUrl())) {
            Picasso.with(context).load(currentVideo.getThumbnailUrl()).into(thumbnailView);
        }
    }

    public SimpleExoPlayer getPlayer() {
        if (player == null) {
            player = new SimpleExoPlayer.Builder(context).setLooper(Looper.getMainLooper()).build();
            player.addListener(playerListener);
        }
        return player;
    }

    public void startPlayback(YouTubeVideo video) {
        startPlayback(video, 0);
    }

    /**
     * Stops what plays now, reports 123, and plays the video from positionMs once its stream URL is
     * known. A lookup failure reports onPlayError.
     */
    private void startPlayback(final YouTubeVideo video, final long positionMs) {
        currentVideo = video;
        lastPosition = positionMs;
        final int load = ++loadCount;
        handler.removeCallbacks(positionUpdater);
        getPlayer().stop();
        getPlayer().setPlayWhenReady(true);
        showVideoInfo();
        QueueFragment.refreshData();
        notifyStatusChanged(STATE_LOADING);
        new AsyncTaskParallel<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    return FlyTube.getStreamUrl(video.getId());
                } catch (IOException e) {
                    Log.e(name, "no stream for " + video.getId(), e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String url) {
                if (load != loadCount) {
                    return;
                }
                if (url == null) {
                    notifyPlayError();
                } else {
                    prepare(url, positionMs);
                }
            }
        }.executeInParallel();
    }

    private void prepare(String url, long positionMs) {
        MediaSource mediaSource = new ProgressiveMediaSource.Factory(
                TubeApplication.getApplication().buildDataSourceFactory(new DefaultBandwidthMeter.Builder(context).build()))
                .createMediaSource(MediaItem.fromUri(Uri.parse(url)));
        getPlayer().setMediaSource(mediaSource, positionMs);
        getPlayer().prepare();
    }

    /**
     * ENDED gives 128 (then the next track when auto play is on), a pause gives 126, BUFFERING 125
     * and READY 124. IDLE (nothing loaded yet) reports nothing. A code equal to the current one is
     * not reported again.
     */
    private void updateState() {
        if (player == null) {
            return;
        }
        int playbackState = player.getPlaybackState();
        int state;
        if (playbackState == Player.STATE_ENDED) {
            state = STATE_COMPLETED;
        } else if (playbackState == Player.STATE_IDLE) {
            return;
        } else if (!player.getPlayWhenReady()) {
            state = STATE_PAUSED;
        } else if (playbackState == Player.STATE_BUFFERING) {
            state = STATE_BUFFERING;
        } else {
            state = STATE_PLAYING;
        }
        if (state == currentState) {
            return;
        }
        handler.removeCallbacks(positionUpdater);
        if (state == STATE_PLAYING) {
            handler.post(positionUpdater);
        }
        notifyStatusChanged(state);
        if (state == STATE_COMPLETED && SettingsManager.isAutoPlay()) {
            nextVideo();
        }
    }

    /**
     * True while a video is loading, buffering or playing and has not been paused.
     */
    public boolean isPlaying() {
        return player != null && player.getPlayWhenReady()
                && (currentState == STATE_LOADING || currentState == STATE_BUFFERING || currentState == STATE_PLAYING);
    }

    public void pausePlayer() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    public void resumePlayer() {
        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }

    /**
     * Returns whether playback was on when the screen turned off, and clears it.
     */
    public boolean wasPlaying() {
        boolean result = wasPlaying;
        wasPlaying = false;
        return result;
    }

    /**
     * Plays the queue track after the current video, or the first track when the current video is
     * not in the queue. Nothing happens at the end of the queue.
     */
    public void nextVideo() {
        PlaylistTracksDataProvider queue = TubeApplication.getPlaylistTracksDataProvider();
        int index = indexInQueue(queue);
        if (index < 0) {
            playTrack(queue, 0);
        } else {
            playTrack(queue, index + 1);
        }
    }

    /**
     * Plays the queue track before the current video, or the first track when the current video is
     * not in the queue. Nothing happens at the start of the queue.
     */
    public void previousVideo() {
        PlaylistTracksDataProvider queue = TubeApplication.getPlaylistTracksDataProvider();
        int index = indexInQueue(queue);
        if (index < 0) {
            playTrack(queue, 0);
        } else {
            playTrack(queue, index - 1);
        }
    }

    private int indexInQueue(PlaylistTracksDataProvider queue) {
        if (currentVideo != null) {
            for (int i = 0; i < queue.getCount(); i++) {
                if (queue.getItem(i).getId().equals(currentVideo.getId())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Goes through PlayerService when it runs, so the notification and the lists follow the new
     * video.
     */
    private void playTrack(PlaylistTracksDataProvider queue, int index) {
        if (index < 0 || index >= queue.getCount()) {
            return;
        }
        YouTubeVideo video = queue.getItem(index).getYoutubeVideo();
        if (PlayerService.getPlayerService() != null) {
            PlayerService.getPlayerService().startVideo(video);
        } else {
            startPlayback(video);
        }
    }

    public YouTubeVideo getCurrentVideo() {
        return currentVideo;
    }

    /**
     * In milliseconds. Without a player this is where the last one stopped.
     */
    public long getCurrentPosition() {
        if (player != null) {
            return player.getCurrentPosition();
        }
        return lastPosition;
    }

    /**
     * Plays the intent's video (NavigationUtil.EXTRA_VIDEO) from its position
     * (NavigationUtil.EXTRA_POSITION, ms).
     */
    public void handleIntent(Intent intent) {
        YouTubeVideo video = (YouTubeVideo) intent.getSerializableExtra(NavigationUtil.EXTRA_VIDEO);
        if (video != null) {
            startPlayback(video, intent.getLongExtra(NavigationUtil.EXTRA_POSITION, 0));
        }
    }

    /**
     * Releases the ExoPlayer and drops any pending stream lookup. The current video and position
     * are kept. Listeners are not told, because PlayerService calls this while it stops.
     */
    public void destroy() {
        loadCount++;
        handler.removeCallbacks(positionUpdater);
        if (player != null) {
            lastPosition = player.getCurrentPosition();
            player.removeListener(playerListener);
            player.release();
            player = null;
        }
        currentState = 0;
    }
}
