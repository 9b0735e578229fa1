/*
 * Shows one search result in a row and plays it when its thumbnail or channel area is tapped.
 * updateInfo stores the video and context and fills the row, and one PlayerClickListener per
 * holder reads the stored video at tap time. If the player service is not running, a tap starts
 * and binds it, and a VideoServiceConnection plays the video once connected; otherwise the video
 * starts at once. Each tap also adds the video to the recent list and refreshes that list.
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
import tube.freemusic.player.utils.Logger;
import tube.freemusic.player.view.fragments.RecentViewFragment;
import tube.freemusic.player.view.fragments.SearchFragment;

public class SearchViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.thumbnail_image_view)
    ImageView thumbnailImageView;
    @BindView(R.id.title_text_view)
    TextView titleTextView;
    @BindView(R.id.channel_text_view)
    TextView channelTextView;
    @BindView(R.id.views_text_view)
    TextView viewsTextView;
    @BindView(R.id.channel_layout)
    View channelLayout;
    @BindView(R.id.add_button)
    View btnAdd;
    @BindView(R.id.add_drawable)
    ImageView addDrawable;
    @BindView(R.id.layout_searchitem)
    View layoutSearchItem;
    @BindView(R.id.removed_from_playlist_text)
    TextView removedFromPlaylistText;
    @BindView(R.id.added_to_playlist_text)
    TextView addedToPlaylistText;
    @BindView(R.id.video_duration_text_view)
    TextView videoDurationTextView;


    private Context context = null;
    /**
     * One listener serves both tap targets and carries no video of its own, so after recycling it
     * acts on the row now shown.
     */
    private View.OnClickListener mPlayerListener = new PlayerClickListener();
    private YouTubeVideo youTubeVideo = null;


    public SearchViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }


    /**
     * Until the first call youTubeVideo is null, and taps do nothing.
     */
    protected void updateInfo(YouTubeVideo youTubeVideo, Context context, boolean channelInfoEnabled) {
        this.youTubeVideo = youTubeVideo;
        this.context = context;
        updateViewsData(this.youTubeVideo, channelInfoEnabled);
    }

    private void updateViewsData(final YouTubeVideo youTubeVideo, boolean channelInfoEnabled) {
        titleTextView.setText(youTubeVideo.getTitle());
        // When channel info is off the text is emptied, but the channel area still plays the video
        // on tap.
        channelTextView.setText(channelInfoEnabled ? youTubeVideo.getChannelName() : "");
        videoDurationTextView.setText(youTubeVideo.getDuration());
        viewsTextView.setText(youTubeVideo.getViewsCount());
        // Picasso shows ic_play until the image loads, and a new request on a reused ImageView
        // replaces the older one for that view.
        TubeApplication.getPicasso().load(youTubeVideo.getThumbnailUrl()).placeholder(R.mipmap.ic_play).into(thumbnailImageView);
        setupThumbnailOnClickListener();
        setupChannelOnClickListener(channelInfoEnabled);
    }

    private void setupThumbnailOnClickListener() {
        thumbnailImageView.setOnClickListener(mPlayerListener);
    }

    private void setupChannelOnClickListener(boolean channelInfoEnabled) {
        channelLayout.setOnClickListener(mPlayerListener);
    }

    class PlayerClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (SearchViewHolder.this.youTubeVideo != null) {
                // check if service is started or not
                if (TubeApplication.getPlayerService() == null) {
                    // need to start service
                    Intent startVideoService = new Intent(TubeApplication.getContext(), PlayerService.class);
                    startVideoService.setAction("tube.mp3.player.action.startforeground");
                    // The service is started before it is bound, so it keeps running after the
                    // connection unbinds itself in onServiceConnected.
                    TubeApplication.getContext().startService(startVideoService);
                    // BIND_NOT_FOREGROUND keeps this binding from raising the service to
                    // foreground scheduling priority. A new connection is made for each tap that
                    // has to start the service.
                    TubeApplication.getContext().bindService(startVideoService, new VideoServiceConnection(), Context.BIND_NOT_FOREGROUND);
                } else {
                    // When the service is already up, playback starts at once and no connection is
                    // made.
                    PlayerService.getPlayerService().startVideo(youTubeVideo);
                }

                Logger.log(youTubeVideo.getChannelId());

                // The recent entry is recorded on every tap, whether playback started right away
                // or waits for the connection.
                RecentVideo recentVideo = new RecentVideo();
                recentVideo.initWithYoutubeVideo(youTubeVideo);
                TubeApplication.getRecentDataProvider().addVideo(recentVideo);
                RecentViewFragment.refreshData();
            }
        }

        /**
         * Made per tap that starts the service. It plays the video tapped, also when the holder
         * shows another row before the connection arrives, and then lets the binding go.
         */
        class VideoServiceConnection implements ServiceConnection {
            /**
             * The field initializer reads the holder's current video when the connection object is
             * created.
             */
            private final YouTubeVideo clicked = youTubeVideo;

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                PlayerService.getPlayerService().startVideo(clicked);
                // Unbinds once playback is requested, so each connection serves a single tap;
                // SearchFragment then reloads.
                TubeApplication.getContext().unbindService(this);
                SearchFragment.refreshData();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Runs when the connection to the service is lost, and releases the binding.
                TubeApplication.getContext().unbindService(this);
            }
        }
    }
}
