/*
 * Shows the playback queue held by the application's PlaylistTracksDataProvider in a RecyclerView
 * whose rows are reordered by dragging a handle. Every bind reads its row from the provider by
 * position, so the provider is the one list that both the adapter and the drag library work on.
 * Row and remove-button clicks are only reported to an optional OnTrackClickedListener. The row of
 * the currently playing video is coloured with the primary colour while the player service runs.
 */
package tube.freemusic.player.view.adapter;

import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemConstants;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;
import com.squareup.picasso.Picasso;

import tube.freemusic.mp3player.R;
import tube.freemusic.player.TubeApplication;
import tube.freemusic.player.entity.YouTubeVideo;
import tube.freemusic.player.model.PlayListVideo;
import tube.freemusic.player.player.PlayerService;
import tube.freemusic.player.repository.PlaylistTracksDataProvider;
import tube.freemusic.player.utils.DrawableUtils;
import tube.freemusic.player.utils.ViewUtils;

public class QueueAdapter extends RecyclerView.Adapter<QueueAdapter.MyViewHolder> implements DraggableItemAdapter<QueueAdapter.MyViewHolder> {
    private PlaylistTracksDataProvider mProvider;
    private OnTrackClickedListener mOnTrackClickedListener;

    /**
     * Extends the drag library's holder so the library can store per-row drag-state flags, which
     * onBindViewHolder reads to pick the row background.
     */
    public static class MyViewHolder extends AbstractDraggableItemViewHolder {
        @BindView(R.id.layout_queueitem)
        View layoutQueueItem;
        @BindView(R.id.container)
        View mContainer;
        @BindView(R.id.title_text_view)
        TextView titleTextView;
        @BindView(R.id.channel_text_view)
        TextView channelTextView;
        @BindView(R.id.video_duration_text_view)
        TextView videoDurationTextView;
        @BindView(R.id.selection_view)
        View selectionView;
        @BindView(R.id.thumbnail_image_view)
        ImageView thumbnailImageView;
        @BindView(R.id.drag_handle)
        View mDragHandle;

        @BindView(R.id.remove_button)
        View btnRemove;

        public MyViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    /**
     * Exists only to reach the library's drag-state flag constants by a short name; nothing
     * implements it.
     */
    private interface Draggable extends DraggableItemConstants {
    }

    public QueueAdapter() {
        // The provider is fetched once, so the adapter keeps working on this instance even if the
        // application later hands out another.
        mProvider = TubeApplication.getPlaylistTracksDataProvider();
        // DraggableItemAdapter requires stable ID, and also
        // have to implement the getItemId() method appropriately.
        setHasStableIds(true);
    }

    @Override
    public long getItemId(int position) {
        // The video id, as a track's order changes when the queue is reordered (and is set only once
        // the track is stored), while RecyclerView tracks each row by its stable ID.
        return mProvider.getItem(position).getId().hashCode(); // need to return stable (= not change even after reordered) value
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params
        // while leaving the attaching to RecyclerView.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.queue_item, parent, false);
        return new MyViewHolder(v);
    }

    public void setOnTrackClickedListener(OnTrackClickedListener onTrackClickedListener) {
        this.mOnTrackClickedListener = onTrackClickedListener;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Held final so both click listeners below report the track bound at this moment; a later
        // bind of the same holder installs new listeners for its new track.
        final PlayListVideo video = mProvider.getItem(position);

        holder.titleTextView.setText(video.getTitle());
        holder.channelTextView.setText(video.getChannelName());
        holder.videoDurationTextView.setText(video.getDuration());
        Picasso.with(TubeApplication.getContext()).load(video.getThumbnailUrl()).placeholder(R.mipmap.ic_play).into(holder.thumbnailImageView);

        // With no listener set, the click is ignored.
        holder.mContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnTrackClickedListener != null) {
                    mOnTrackClickedListener.onTrackClicked(video);
                }
            }
        });

        // The adapter neither removes the track nor notifies the view; the listener has to change
        // the provider and refresh the list.
        holder.btnRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnTrackClickedListener != null) {
                    mOnTrackClickedListener.onTrackRemoved(video);
                }
            }
        });

        // Without a player the background is not touched, so a recycled row keeps whatever colour
        // its previous bind set.
        if (TubeApplication.getYoutubePlayer() != null) {
            YouTubeVideo currentVideo = TubeApplication.getYoutubePlayer().getCurrentVideo();
            if (currentVideo != null && video.getId().equals(currentVideo.getId())) {
                // A match alone is not enough: if the ids are equal but PlayerService is not
                // running, the row is set to white like any other.
                if (TubeApplication.isServiceRunning(PlayerService.class))
                    holder.layoutQueueItem.setBackgroundColor(ContextCompat.getColor(TubeApplication.getContext(), R.color.colorPrimary));
                else holder.layoutQueueItem.setBackgroundColor(ContextCompat.getColor(TubeApplication.getContext(), R.color.white));
            } else holder.layoutQueueItem.setBackgroundColor(ContextCompat.getColor(TubeApplication.getContext(), R.color.white));
        }

        // set drag state
        final int dragState = holder.getDragStateFlags();

        // The background is changed only when the library marks the drag state as updated, so an
        // ordinary rebind keeps the row's current drawable.
        if (((dragState & Draggable.STATE_FLAG_IS_UPDATED) != 0)) {
            int bgResId;

            if ((dragState & Draggable.STATE_FLAG_IS_ACTIVE) != 0) {
                bgResId = R.drawable.bg_item_dragging_active_state;

                // clear the foreground drawable state
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // View.getForeground exists only from API 23, hence the version check;
                    // clearing it drops the pressed state left on the foreground by the touch that
                    // started the drag.
                    DrawableUtils.clearState(holder.mContainer.getForeground());
                }
            } else if ((dragState & Draggable.STATE_FLAG_DRAGGING) != 0) {
                bgResId = R.drawable.bg_item_dragging_state;
            } else {
                bgResId = R.drawable.bg_item_normal_state;
            }
            holder.mContainer.setBackgroundResource(bgResId);
        }
    }

    @Override
    public int getItemCount() {
        return mProvider.getCount();
    }

    @Override
    public void onMoveItem(int fromPosition, int toPosition) {
        // A move onto the same position changes nothing, so neither the provider nor the view is
        // touched.
        if (fromPosition == toPosition) {
            return;
        }
        // The provider is moved before notifying, so the rebinds that RecyclerView triggers
        // already read the new order.
        mProvider.moveItem(fromPosition, toPosition);

        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public boolean onCheckCanStartDrag(MyViewHolder holder, int position, int x, int y) {
        // x, y --- relative from the itemView's top-left
        final View containerView = holder.mContainer;
        final View dragHandleView = holder.mDragHandle;

        // The touch point arrives relative to the item view, while the handle lies inside the
        // container; the container's left and top plus its translation, rounded by adding 0.5 and
        // truncating (3.6 becomes 4), shift the point into the container's coordinates.
        final int offsetX = containerView.getLeft() + (int) (ViewCompat.getTranslationX(containerView) + 0.5f);
        final int offsetY = containerView.getTop() + (int) (ViewCompat.getTranslationY(containerView) + 0.5f);

        // A drag starts only when the touch lands on the handle, so touches elsewhere on the row
        // stay ordinary clicks.
        return ViewUtils.hitTest(dragHandleView, x - offsetX, y - offsetY);
    }

    @Override
    public ItemDraggableRange onGetItemDraggableRange(MyViewHolder holder, int position) {
        // Returning null puts no limit on the drag: any row may move to any position.
        return null;
    }

    @Override
    public boolean onCheckCanDrop(int draggingPosition, int dropPosition) {
        // Every drop position is accepted.
        return true;
    }

    @Override
    public void onItemDragStarted(int position) {
    }

    /**
     * Nothing to do when a drag ends; the provider is changed in onMoveItem.
     */
    @Override
    public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {
    }

    /**
     * Implemented by the screen showing the queue; both callbacks receive the track object the row
     * was bound with.
     */
    public interface OnTrackClickedListener {
        void onTrackClicked(PlayListVideo track);
        void onTrackRemoved(PlayListVideo track);
    }
}
