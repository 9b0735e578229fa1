/*
 * Holds the views of one genre video row, fills them from a YouTubeVideo, and plays that video
 * when the thumbnail or channel area is tapped. Taps do nothing until updateInfo has stored a
 * video, because the shared mPlayerListener reads that field. A tap plays the video through
 * PlayerService, starting and binding the service first when TubeApplication has none. It also
 * records the video in the recent list.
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

public class GenreViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.add_button)
    View btnAdd;
    @BindView(R.id.thumbnail_image_view)
    ImageView thumbnailImageView;
    @BindView(R.id.title_text_view)
    TextView titleTextView;
    @BindView(R.id.channel_text_view)
    TextView channelTextView;
    @BindView(R.id.video_duration_text_view)
    TextView videoDurationTextView;
    @BindView(R.id.views_text_view)
    TextView viewsTextView;
    @BindView(R.id.layout_genreitem)
    View layoutGenreItem;
    @BindView(R.id.added_to_playlist_text)
    TextView addedToPlaylistText;
    @BindView(R.id.removed_from_playlist_text)
    TextView removedFromPlaylistText;
    @BindView(R.id.channel_layout)
    View channelLayout;
    @BindView(R.id.add_drawable)
    ImageView addDrawable;

    private Context context = null;
    private YouTubeVideo youTubeVideo = null;

    public GenreViewHolder(View itemView) {
        super(itemView);
        // Fills the @BindView fields; GenreVideoAdapter reads btnAdd, layoutGenreItem and
        // addDrawable directly after this.
        ButterKnife.bind(this, itemView);

    }

    protected void updateInfo(YouTubeVideo youTubeVideo, Context context, boolean showChannelInfo) {
        this.youTubeVideo = youTubeVideo;
        this.context = context;
        updateViewsData(this.youTubeVideo, showChannelInfo);
    }

    private void updateViewsData(YouTubeVideo video, boolean showChannelInfo) {
        titleTextView.setText(video.getTitle());
        // With showChannelInfo false the channel text is blanked, so a recycled row does not keep
        // an earlier channel name.
        channelTextView.setText(showChannelInfo ? video.getChannelName() : "");
        videoDurationTextView.setText(video.getDuration());
        viewsTextView.setText(video.getViewsCount());
        TubeApplication.getPicasso().load(video.getThumbnailUrl())
                .placeholder(R.mipmap.ic_play)
                .into(thumbnailImageView);
        setupThumbnailOnClickListener();
        setupChannelOnClickListener();
    }

    private final View.OnClickListener mPlayerListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (youTubeVideo != null) {
                if (TubeApplication.getPlayerService() == null) {
                    // The video is copied to a final local, so the connection callback plays the
                    // video tapped even if the holder is rebound before the service connects.
                    final YouTubeVideo clicked = youTubeVideo;
                    Intent playerStart = new Intent(TubeApplication.getContext(), PlayerService.class);
                    playerStart.setAction("tube.mp3.player.action.startforeground");
                    TubeApplication.getContext().startService(playerStart);
                    // The binding only signals when the service is up and is released right after
                    // startVideo. BIND_NOT_FOREGROUND keeps this binding from raising the service
                    // to foreground scheduling priority.
                    TubeApplication.getContext().bindService(playerStart, new ServiceConnection() {
                        @Override
                        public void onServiceConnected(ComponentName className, IBinder service) {
                            PlayerService.getPlayerService().startVideo(clicked);
                            TubeApplication.getContext().unbindService(this);
                        }

                        @Override
                        public void onServiceDisconnected(ComponentName name) {
                            // Unbinding here releases the connection if the service process is
                            // lost while still bound.
                            TubeApplication.getContext().unbindService(this);
                        }
                    }, Context.BIND_NOT_FOREGROUND);

                } else {
                    PlayerService.getPlayerService().startVideo(youTubeVideo);

                }
                // The recent entry is added on every tap right away, without waiting for the
                // service connection.
                RecentVideo recentVideo = new RecentVideo();
                recentVideo.initWithYoutubeVideo(youTubeVideo);
                TubeApplication.getRecentDataProvider().addVideo(recentVideo);
            }
        }
    };

    private void setupThumbnailOnClickListener() {
        // Thumbnail and channel area share one listener instance, so both taps behave the same.
        thumbnailImageView.setOnClickListener(mPlayerListener);
    }

    private void setupChannelOnClickListener() {
        channelLayout.setOnClickListener(mPlayerListener);
    }
}
