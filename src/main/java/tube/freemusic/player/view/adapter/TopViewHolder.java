/*
 * Holds the views of one top-video row and starts playback when its thumbnail or channel area is
 * tapped. updateInfo stores the video and fills the title, channel, duration, views and thumbnail,
 * then attaches one shared listener; clicks before the first updateInfo do nothing. The listener
 * either starts and binds PlayerService and plays the video once the connection arrives, or asks
 * the running service to play it directly. In both cases it records the video in the recent list.
 */
package tube.freemusic.player.view.adapter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import tube.freemusic.mp3player.R;
import tube.freemusic.player.TubeApplication;
import tube.freemusic.player.entity.YouTubeVideo;
import tube.freemusic.player.model.RecentVideo;
import tube.freemusic.player.player.PlayerService;

public class TopViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.layout_topitem)
    View layoutTopItem;
    @BindView(R.id.channel_layout)
    View channelLayout;
    @BindView(R.id.add_button)
    View btnAdd;
    @BindView(R.id.topvideo_layout)
    View layoutTopVideo;
    @BindView(R.id.track_info_layout)
    View trackInfoLayout;
    @BindView(R.id.thumbnail_image_view)
    ImageView thumbnailImageView;
    @BindView(R.id.title_text_view)
    TextView titleTextView;
    @BindView(R.id.channel_text_view)
    TextView channelTextView;
    @BindView(R.id.views_text_view)
    TextView viewsTextView;
    @BindView(R.id.txt_order)
    TextView txtOrder;
    @BindView(R.id.video_duration_text_view)
    TextView videoDurationTextView;
    @BindView(R.id.added_to_playlist)
    TextView addedToPlaylistText;
    @BindView(R.id.removed_from_playlist)
    TextView removedFromPlaylistText;
    @BindView(R.id.add_drawable)
    ImageView addDrawable;

    /**
     * Set by updateInfo. The click listener reads it at click time, so a reused holder plays the
     * row it shows now.
     */
    private YouTubeVideo youTubeVideo = null;
    private Context context = null;

    /**
     * One listener per holder, reused for both the thumbnail and the channel area on every bind.
     */
    private View.OnClickListener mPlayerListener = new PlayerClickListener();

    public TopViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);

        btnAdd.setTag(viewsTextView);

    }

    protected void updateInfo(YouTubeVideo video, Context context) {
        youTubeVideo = video;
        this.context = context;

        updateViewsData(youTubeVideo);
    }

    private void updateViewsData(YouTubeVideo video) {
        titleTextView.setText(video.getTitle());
        channelTextView.setText(video.getChannelName());
        videoDurationTextView.setText(video.getDuration());
        viewsTextView.setText(video.getViewsCount());

        // Loads asynchronously and shows a placeholder until then. Picasso cancels an earlier
        // pending load into the same ImageView, so a reused holder does not end up with the
        // previous row's thumbnail.
        TubeApplication.getPicasso().load(video.getThumbnailUrl())
                .placeholder(R.mipmap.ic_play)
                .into(thumbnailImageView);

        setupThumbnailOnClickListener();
        setupChannelOnClickListener();
    }

    private void setupThumbnailOnClickListener() {
        thumbnailImageView.setOnClickListener(mPlayerListener);
    }

    private void setupChannelOnClickListener() {
        channelLayout.setOnClickListener(mPlayerListener);
    }

    class PlayerClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (youTubeVideo != null) {
                // With no service yet, it is both started and bound. Starting keeps the service
                // alive after unbinding, and binding gives a callback when it is ready, so
                // playback waits for onServiceConnected.
                if (TubeApplication.getPlayerService() == null) {
                    Intent intent = new Intent(TubeApplication.getApplication(), PlayerService.class);

                    intent.setAction("tube.mp3.player.action.startforeground");
                    TubeApplication.getApplication().startService(intent);

                    PlayerServiceConnection serviceConnection = new PlayerServiceConnection();

                    TubeApplication.getApplication().bindService(intent, serviceConnection, Context.BIND_IMPORTANT);

                } else {
                    PlayerService.getPlayerService().startVideo(youTubeVideo);
                }

                // Recorded on both paths at click time, even while playback is still waiting for
                // the service to connect.
                RecentVideo recentVideo = new RecentVideo();
                recentVideo.initWithYoutubeVideo(youTubeVideo);
                TubeApplication.getRecentDataProvider().addVideo(recentVideo);
            }

        }

        class PlayerServiceConnection implements ServiceConnection {
            /** The video clicked, kept in case the holder shows another row before this connects. */
            private final YouTubeVideo clicked = youTubeVideo;

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The connection is only needed to learn that the service is up, so it unbinds
                // right after handing over the video; the started service keeps running.
                PlayerService.getPlayerService().startVideo(clicked);
                TubeApplication.getApplication().unbindService(this);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                TubeApplication.getApplication().unbindService(this);
            }
        }
    }
}
