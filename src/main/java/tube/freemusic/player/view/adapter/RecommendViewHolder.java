/*
 * Shows one recommended video in a list row and, when its thumbnail or channel area is tapped,
 * adds that video to the current playlist and opens it in the queue. The adapter calls updateInfo
 * on each bind. That call stores the video and context in the holder and fills the title, channel,
 * duration, view count and thumbnail. One PlayerClickListener per holder reads the stored video
 * only when tapped, so a recycled holder acts on the row it shows now. addVideoToQueue builds a
 * PlayListVideo from that video, saves it through the playlist data provider and then switches the
 * screen to the queue.
 */
package tube.freemusic.player.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import tube.freemusic.mp3player.R;
import tube.freemusic.player.TubeApplication;
import tube.freemusic.player.entity.YouTubeVideo;
import tube.freemusic.player.model.PlayListVideo;
import tube.freemusic.player.utils.SettingsManager;
import tube.freemusic.player.view.activity.RecommendActivity;
import tube.freemusic.player.view.fragments.QueueFragment;

public class RecommendViewHolder extends RecyclerView.ViewHolder {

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
    @BindView(R.id.layout_recommenditem)
    View layoutRecommendItem;
    @BindView(R.id.removed_from_playlist_text)
    TextView removedFromPlaylistText;
    @BindView(R.id.added_to_playlist_text)
    TextView addedToPlaylistText;
    @BindView(R.id.video_duration_text_view)
    TextView videoDurationTextView;


    private Context context = null;
    /**
     * Both tap targets share this one listener, and it holds no video of its own, so the video it
     * acts on is whatever youTubeVideo is at the moment of the tap.
     */
    private View.OnClickListener mPlayerListener = new PlayerClickListener();
    private YouTubeVideo youTubeVideo = null;


    public RecommendViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }

    /**
     * Until the first call youTubeVideo is null, and the listener ignores taps.
     */
    protected void updateInfo(YouTubeVideo youTubeVideo, Context context, boolean channelInfoEnabled) {
        this.youTubeVideo = youTubeVideo;
        this.context = context;
        updateViewsData(this.youTubeVideo, channelInfoEnabled);
    }

    private void updateViewsData(final YouTubeVideo youTubeVideo, boolean channelInfoEnabled) {
        titleTextView.setText(youTubeVideo.getTitle());
        // With channel info turned off, the channel text is set to an empty string rather than
        // hidden, and the channel area still takes taps.
        channelTextView.setText(channelInfoEnabled ? youTubeVideo.getChannelName() : "");
        videoDurationTextView.setText(youTubeVideo.getDuration());
        viewsTextView.setText(youTubeVideo.getViewsCount());
        // Picasso shows ic_play until the thumbnail loads. A new into() on a reused ImageView
        // replaces the earlier request for that view, so a recycled row does not end up with an
        // older thumbnail.
        TubeApplication.getPicasso().load(youTubeVideo.getThumbnailUrl()).placeholder(R.mipmap.ic_play).into(thumbnailImageView);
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
            if (RecommendViewHolder.this.youTubeVideo!=null)
            {
                addVideoToQueue();
            }
        }
    }

    public void addVideoToQueue() {
        PlayListVideo playListVideo = new PlayListVideo();
        playListVideo.initWithYoutubeVideo(youTubeVideo);
            // The current playlist id from SettingsManager is set on the shown YouTubeVideo as
            // well as on the new PlayListVideo, so the entity itself is changed too.
            youTubeVideo.playlist_id = SettingsManager.getPlaylistID();
        playListVideo.playlist_id = youTubeVideo.playlist_id;
        TubeApplication.getPlaylistTracksDataProvider().addVideo(playListVideo);


        // Once saved, the recommend screen is moved to page 0 and the queue is given this same
        // PlayListVideo to load.
        RecommendActivity.setPage(0);
        QueueFragment.loadVideo(playListVideo);


    }
}
