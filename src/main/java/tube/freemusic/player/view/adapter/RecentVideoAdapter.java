/*
 * Lists the recently played videos from the application's RecentDataProvider, reading each row by
 * position at bind time. Row clicks and remove clicks go to an optional OnTrackClickedListener.
 * After a remove click the adapter redraws every row, so by then the listener should have changed
 * the provider. A clear listener given to the adapter is passed straight on to the provider, and
 * the adapter keeps a copy only for its getter.
 */
package tube.freemusic.player.view.adapter;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import tube.freemusic.mp3player.R;
import tube.freemusic.player.TubeApplication;
import tube.freemusic.player.entity.YouTubeVideo;
import tube.freemusic.player.model.RecentVideo;
import tube.freemusic.player.player.PlayerService;
import tube.freemusic.player.repository.RecentDataProvider;

public class RecentVideoAdapter extends RecyclerView.Adapter<RecentVideoAdapter.MyViewHolder> {
    private RecentDataProvider mProvider;
    private RecentDataProvider.OnClearListener onClearListener;
    private OnTrackClickedListener mOnTrackClickedListener;

    @Override
    public RecentVideoAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recentvideo_item, parent, false);
        return new MyViewHolder(v);
    }

    public RecentVideoAdapter() {
        // Fetched once; the adapter keeps this provider instance for its whole life.
        mProvider = TubeApplication.getRecentDataProvider();
    }

    @Override
    public void onBindViewHolder(RecentVideoAdapter.MyViewHolder holder, int position) {
        // Held final so the click listeners below act on the video bound here, not on whatever the
        // holder shows after being recycled.
        final RecentVideo video = mProvider.getItem(position);

        holder.titleTextView.setText(video.getTitle());
        holder.channelTextView.setText(video.getChannelName());
        holder.videoDurationTextView.setText(video.getDuration());
        holder.viewsTextView.setText(video.getViewsCount());
        Picasso.with(TubeApplication.getContext()).load(video.getThumbnailUrl()).placeholder(R.mipmap.ic_play).into(holder.thumbnailImageView);

        holder.mContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnTrackClickedListener != null) {
                    mOnTrackClickedListener.onTrackClicked(video);
                }
            }
        });

        // Unlike the queue list, this adapter refreshes itself after a remove, and it does so even
        // when no listener is set.
        holder.btnRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnTrackClickedListener != null) {
                    mOnTrackClickedListener.onTrackRemoved(video);
                }
                // A full redraw is used because the row's position is not tracked here; it relies
                // on the listener having already removed the video from the provider.
                notifyDataSetChanged();
            }
        });

        // The current video is coloured only while PlayerService runs; without a player object the
        // recycled row keeps the background from its previous bind.
        if (TubeApplication.getYoutubePlayer() != null) {
            YouTubeVideo currentVideo = TubeApplication.getYoutubePlayer().getCurrentVideo();
            if (currentVideo != null && video.getId().equals(currentVideo.getId())) {
                if (TubeApplication.isServiceRunning(PlayerService.class))
                    holder.layoutRecentItem.setBackgroundColor(ContextCompat.getColor(TubeApplication.getContext(), R.color.colorPrimary));
                else
                    holder.layoutRecentItem.setBackgroundColor(ContextCompat.getColor(TubeApplication.getContext(), R.color.white));
            } else
                holder.layoutRecentItem.setBackgroundColor(ContextCompat.getColor(TubeApplication.getContext(), R.color.white));
        }
    }

    @Override
    public int getItemCount() {
        return mProvider.getCount();
    }

    public RecentDataProvider.OnClearListener getOnClearListener() {
        return onClearListener;
    }

    /**
     * The provider gets the same listener, so whatever the provider does on a clear reaches the
     * caller's listener directly.
     */
    public void setOnClearListener(RecentDataProvider.OnClearListener onClearListener) {
        this.onClearListener = onClearListener;
        mProvider.setOnClearListener(onClearListener);
    }

    public void setOnTrackClickedListener(OnTrackClickedListener onTrackClickedListener) {
        this.mOnTrackClickedListener = onTrackClickedListener;
    }

    public interface OnTrackClickedListener {
        void onTrackClicked(RecentVideo track);

        void onTrackRemoved(RecentVideo track);
    }

    /**
     * An inner class, so each holder keeps a reference to its adapter; holders are created only
     * through onCreateViewHolder.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.layout_recentitem)
        View layoutRecentItem;
        @BindView(R.id.container)
        View mContainer;
        @BindView(R.id.title_text_view)
        TextView titleTextView;
        @BindView(R.id.channel_text_view)
        TextView channelTextView;
        @BindView(R.id.video_duration_text_view)
        TextView videoDurationTextView;
        @BindView(R.id.views_text_view)
        TextView viewsTextView;
        @BindView(R.id.thumbnail_image_view)
        ImageView thumbnailImageView;
        @BindView(R.id.remove_button)
        View btnRemove;

        public MyViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }
}
