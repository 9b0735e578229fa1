/*
 * Lists results from a paged video search and lets each row be added to or removed from the
 * current playlist. A single GetSearchVideos holds the query and the paging state. execute clears
 * the rows and starts a GetSearchVideosTask, and binding the last row starts another task for the
 * next page until the source reports no more pages. Results are added to the rows through
 * appendList. Each bound row is highlighted when it is the video now playing, and its add button
 * toggles playlist membership and then redraws every row.
 */
package tube.freemusic.player.view.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import tube.freemusic.mp3player.R;
import tube.freemusic.player.TubeApplication;
import tube.freemusic.player.controller.GetSearchVideos;
import tube.freemusic.player.controller.GetSearchVideosTask;
import tube.freemusic.player.entity.YouTubeVideo;
import tube.freemusic.player.model.PlayListVideo;
import tube.freemusic.player.player.PlayerService;
import tube.freemusic.player.utils.Notice;
import tube.freemusic.player.utils.SettingsManager;
import tube.freemusic.player.view.fragments.PlaylistsFragment;

public class SearchVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Set when the adapter is attached to a RecyclerView, and null before that.
     */
    RecyclerView recyclerView;
    private static final String TAG = "SearchVideoAdapter";
    private Context context;
    private boolean showChannelInfo = true;
    private GetSearchVideos getSearchVideos = null;
    private GetSearchVideosTask getSearchVideosTask;

    /**
     * Passed to each task built after setProgressBar runs. The tasks built in the constructors get
     * null, because it is still unset at that point.
     */
    private View progressBar = null;

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }


    /**
     * Holds Object rather than YouTubeVideo; onBindViewHolder returns early for rows that are not
     * a YouTubeVideo.
     */
    protected List<Object> list = new ArrayList<>();

    /**
     * Only this constructor sets context, which the rows and the add button's notices use. It runs
     * the two-argument constructor first and then replaces the GetSearchVideos and task made there
     * with new ones.
     */
    public SearchVideoAdapter(Context context) {
        this(context, true);
        this.context = context;
        getSearchVideos = new GetSearchVideos();


        // An IOException from init is only printed, and the adapter is still built with that
        // source.
        try {
            getSearchVideos.init();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.d("===== search :- ", "SearchVideoAdapter");
        getSearchVideosTask = new GetSearchVideosTask(getSearchVideos, this, progressBar);
    }

    public SearchVideoAdapter(Context context, boolean showChannelInfo) {
        this.showChannelInfo = showChannelInfo;
        getSearchVideos = new GetSearchVideos();


        // As above, a failed init is printed and construction goes on.
        try {
            getSearchVideos.init();
        } catch (IOException e) {
            e.printStackTrace();
        }


        getSearchVideosTask = new GetSearchVideosTask(getSearchVideos, this, progressBar);
    }

    /**
     * The list is cleared before the task starts, so the new results are not mixed with those of
     * the earlier query. A new task is built on each call, and it picks up the current progress
     * bar.
     */
    public void execute() {
        clearList();
        getSearchVideosTask = new GetSearchVideosTask(getSearchVideos, this, progressBar);
        getSearchVideosTask.execute();
    }

    /**
     * Resets the shared source before the new query is set. Nothing is fetched until execute or
     * refresh runs.
     */
    public void setQuery(String q) {
        getSearchVideos.reset();
        getSearchVideos.setQuery(q);
    }

    /**
     * Cancels only the task last stored by execute or a constructor. Tasks started by refresh or
     * by paging in onBindViewHolder are not kept, so this does not reach them.
     */
    public void cancelRequest() {
        getSearchVideosTask.cancel(true);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType always returns ITEM_VIDEO, so every row is inflated from search_item as
        // a SearchViewHolder.
        if (viewType != ITEM_VIDEO) {
            return new AdViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.include_native_ads, parent, false));
        }
        return new SearchViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.search_item, parent, false));
    }

    public void refresh() {
        refresh(null);
    }

    /**
     * Fetches without clearing the list, and passes completion to the task in place of the
     * progress bar. If the source is null, nothing happens.
     */
    public void refresh(Runnable completion) {
        if (getSearchVideos != null) {
            new GetSearchVideosTask(getSearchVideos, this, completion).execute();
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        getItemViewType(position);

        // load the next page when the last item is bound
        if (position >= getItemCount() - 1) {
            // With 20 rows, binding position 19 asks for the next page unless the source has no
            // more pages. A task starts on every bind of that row for as long as it stays last.
            if (getSearchVideos != null && !getSearchVideos.noMoreVideoPages()) {
                new GetSearchVideosTask(getSearchVideos, this, progressBar).execute();
            }
        }

        SearchViewHolder viewHolder = (SearchViewHolder) holder;
        if (holder != null) {
            // Rows that are not a YouTubeVideo stop here, before the highlight and button setup
            // below.
            if (!(get(position) instanceof YouTubeVideo)) return;

            viewHolder.updateInfo((YouTubeVideo) get(position), context, showChannelInfo);
        }


        final YouTubeVideo youTubeVideo = (YouTubeVideo) get(position);
        // The row is highlighted in colorPrimary only when its id matches the player's current
        // video and PlayerService is running. With no player, the background keeps whatever the
        // recycled view had.
        if (TubeApplication.getYoutubePlayer() != null) {
            YouTubeVideo currentVideo = TubeApplication.getYoutubePlayer().getCurrentVideo();
            if (currentVideo != null
                    && youTubeVideo.getId().equals(currentVideo.getId())
                    && TubeApplication.isServiceRunning(PlayerService.class)) {
                viewHolder.layoutSearchItem.setBackgroundColor(ContextCompat.getColor(TubeApplication.getContext(), com.mikepenz.materialize.R.color.colorPrimary));
            } else {
                viewHolder.layoutSearchItem.setBackgroundColor(ContextCompat.getColor(TubeApplication.getContext(), R.color.white));
            }
        }

        viewHolder.btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayListVideo playListVideo = new PlayListVideo();
                playListVideo.initWithYoutubeVideo(youTubeVideo);


                // Works as a toggle. A video already in the playlist store, or one whose entity
                // carries a playlist id, is removed; any other video is added to the playlist
                // chosen in SettingsManager.
                if (TubeApplication.getPlaylistTracksDataProvider().hasVideo(playListVideo) || youTubeVideo.playlist_id != null) {
                    // The entity's id is cleared first and then copied, so the PlayListVideo
                    // passed to removeVideo has a null playlist id.
                    youTubeVideo.playlist_id = null;
                    playListVideo.playlist_id = youTubeVideo.playlist_id;
                    TubeApplication.getPlaylistTracksDataProvider().removeVideo(playListVideo);
                    Notice.show(context, context.getString(R.string.removed_from_playlist));
                } else {
                    youTubeVideo.playlist_id = SettingsManager.getPlaylistID();
                    playListVideo.playlist_id = youTubeVideo.playlist_id;
                    TubeApplication.getPlaylistTracksDataProvider().addVideo(playListVideo);
                    Notice.show(context, context.getString(R.string.added_to_playlist));
                }

                // Rebinding every row updates the check or add icon of each row, and then
                // PlaylistsFragment is told to reload.
                notifyDataSetChanged();
                PlaylistsFragment.refreshData();
            }
        });


        PlayListVideo playListVideo = new PlayListVideo();

        playListVideo.initWithYoutubeVideo(youTubeVideo);
        // The icon shows a check when the store has this video under the entity's playlist id, and
        // a plus otherwise.
        playListVideo.playlist_id = youTubeVideo.playlist_id;

        if (TubeApplication.getPlaylistTracksDataProvider().hasVideo(playListVideo)) {
            viewHolder.addDrawable.setImageResource(R.drawable.ic_check_black_24dp);
        } else {
            viewHolder.addDrawable.setImageResource(R.drawable.ic_add_black_24dp);
        }
    }

    protected Object get(int position) {
        return list.get(position);
    }

    public int getItemCount() {
        return list.size();
    }

    public void setProgressBar(View progressBar) {
        this.progressBar = progressBar;
    }

    /**
     * The size is taken before clearing, so the removal range covers all old rows; 10 rows give
     * positions 0 to 9.
     */
    public void clearList() {
        int size = getItemCount();
        list.clear();
        notifyItemRangeRemoved(0, size);
    }

    /**
     * Like the base adapters, this sends no notification when the incoming list is null or empty,
     * so a failed page does not re-bind the last row and ask for the page again.
     */
    public void appendList(List<YouTubeVideo> list) {
        if (list != null && list.size() > 0) {
            this.list.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * The only view type this adapter reports.
     */
    private static final int ITEM_VIDEO = 100;


    @Override
    public int getItemViewType(int position) {
        return ITEM_VIDEO;
    }


    /**
     * Holds a row inflated from include_native_ads; it is created only for a view type other than
     * ITEM_VIDEO.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {
        View view;

        public AdViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;
        }
    }
}
