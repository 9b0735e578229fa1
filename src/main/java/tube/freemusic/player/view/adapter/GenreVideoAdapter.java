package tube.freemusic.player.view.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import tube.freemusic.mp3player.R;
import tube.freemusic.player.TubeApplication;
import tube.freemusic.player.controller.GetGenreVideos;
import tube.freemusic.player.controller.GetGenreVideosTask;
import tube.freemusic.player.entity.YouTubeVideo;
import tube.freemusic.player.model.PlayListVideo;
import tube.freemusic.player.player.PlayerService;
import tube.freemusic.player.utils.Notice;
import tube.freemusic.player.utils.SettingsManager;
import tube.freemusic.player.view.fragments.PlaylistsFragment;

/**
 * Adapter for the video list, takes YouTubeVideo objects and turns them into views
 * Flag indicates if channel info is required,
 * for example we don't need this info when inside a channel view.
 */
public class GenreVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The list holds Object, but only YouTubeVideo items are ever drawn as rows.
     */
    private Context context;

    private GetGenreVideos getGenreVideos;

    private RecyclerView recyclerView;
    private String genre;
    private boolean showChannelInfo = true;

    private View progressBar = null;
    private List<Object> list = new ArrayList<>();

    public GenreVideoAdapter(Context context) {
        // The public constructor always shows channel info.
        this(context, true);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    private GenreVideoAdapter(Context context, boolean showChannelInfo) {
        this.context = context;
        getGenreVideos = null;
        this.showChannelInfo = showChannelInfo;
    }

    /**
     * Clears the rows and builds a fresh GetGenreVideos for the current genre, so setGenre must be
     * called first. An IOException is only printed, and the list stays empty.
     */
    public void execute() {
        try {
            clearList();
            getGenreVideos= new GetGenreVideos();
            getGenreVideos.initWithGenre(genre);
            new GetGenreVideosTask(getGenreVideos, this, progressBar).executeInParallel();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the different view holders for our adapter
     *
     * @param parent   - Parent Adapter of the view holders
     * @param viewType - Type of view to create
     * @return the View Holder as Root Class
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 100 gives the video row layout. Any other type gets the native ad layout.
        switch (viewType) {
            case 100:
                return new GenreViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.genre_video_item, parent, false));
            default:
                return new GenreVideoAdapter.AdViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.include_native_ads, parent, false));
        }
    }

    /**
     * Does nothing until execute has created a GetGenreVideos.
     */
    public void refresh(Runnable callback) {
        if (getGenreVideos != null) {
            new GetGenreVideosTask(getGenreVideos, this, callback).executeInParallel();
        }
    }

    /**
     * Adds the data for a view if we have the data to populate it.
     * Additionally starts a background task to get more data if we're at the end.
     *
     * @param holder   - View Holder.
     * @param position - Position of the current holder
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        getItemViewType(position);

        // If this is the last item of the list, pull in more items in the background
        if (position >= getItemCount() - 1) {
            if (getGenreVideos != null && !getGenreVideos.noMoreVideoPages()) {
                new GetGenreVideosTask(getGenreVideos, this, progressBar).executeInParallel();
            }
        }
        // The cast holds because getItemViewType always returns 100, so every holder is a
        // GenreViewHolder.
        GenreViewHolder viewHolder = (GenreViewHolder) holder;

        if (holder != null) {
            // Rows whose item is not a YouTubeVideo are left untouched.
            if (!(get(position) instanceof YouTubeVideo)) {
                return;
            }
            viewHolder.updateInfo((YouTubeVideo) get(position), context, showChannelInfo);
        }
        final YouTubeVideo youTubeVideo = (YouTubeVideo) get(position);

        if (TubeApplication.getYoutubePlayer() != null) {
            YouTubeVideo currentVideo = TubeApplication.getYoutubePlayer().getCurrentVideo();
            // & binds tighter than &&, so currentVideo is null-checked before getId is called. A row is
            // highlighted only when it is the current video and PlayerService is running.
            if (currentVideo != null && youTubeVideo.getId().equals(currentVideo.getId())
                    & TubeApplication.isServiceRunning(PlayerService.class)) {
                viewHolder.layoutGenreItem.setBackgroundColor(ContextCompat.getColor(TubeApplication.getContext(), com.mikepenz.materialize.R.color.colorPrimary));
            } else {
                viewHolder.layoutGenreItem.setBackgroundColor(ContextCompat.getColor(TubeApplication.getContext(), R.color.white));
            }
        }

        viewHolder.btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayListVideo playListVideo = new PlayListVideo();
                playListVideo.initWithYoutubeVideo(youTubeVideo);
                // Toggles membership. A video is added only if it is not already stored and has no
                // playlist_id; otherwise it is removed and its playlist_id cleared.
                if (!TubeApplication.getPlaylistTracksDataProvider().hasVideo(playListVideo) && youTubeVideo.playlist_id == null) {
                    youTubeVideo.playlist_id = SettingsManager.getPlaylistID();
                    playListVideo.playlist_id = youTubeVideo.playlist_id;
                    TubeApplication.getPlaylistTracksDataProvider().addVideo(playListVideo);
                    Notice.show(context, context.getString(R.string.added_to_playlist));
                } else {
                    youTubeVideo.playlist_id = null;
                    playListVideo.playlist_id = youTubeVideo.playlist_id;
                    TubeApplication.getPlaylistTracksDataProvider().removeVideo(playListVideo);
                    Notice.show(context, context.getString(R.string.removed_from_playlist));
                }
                // Rebinds every row so the add/check icons match the new state, then updates the
                // playlist screen.
                notifyDataSetChanged();
                PlaylistsFragment.refreshData();
            }
        });

        // The icon shows whether the stored playlist holds this video: a check mark if it does, a
        // plus if not.
        PlayListVideo playListVideo = new PlayListVideo();
        playListVideo.initWithYoutubeVideo(youTubeVideo);
        playListVideo.playlist_id = youTubeVideo.playlist_id;
        if (TubeApplication.getPlaylistTracksDataProvider().hasVideo(playListVideo)) {
            viewHolder.addDrawable.setImageResource(R.drawable.ic_check_black_24dp);
        } else {
            viewHolder.addDrawable.setImageResource(R.drawable.ic_add_black_24dp);
        }

    }

    public void setProgressBar(View progressBar) {
        this.progressBar = progressBar;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    /**
     * Gets us our number of views to populate
     *
     * @return number of views to populate
     */
    @Override
    public int getItemCount() {

        return list.size();
    }

    private Object get(int position) {
        return list.get(position);
    }

    /**
     * Determines which view to use: always the video view
     *
     * @param position - Position of the current holder
     * @return the type of the view
     */
    @Override
    public int getItemViewType(int position) {
        return 100;
    }

    /**
     * Small class for manipulating the ad view holder
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {
        final View view;

        public AdViewHolder(View view) {
            super(view);

            this.view = view;
        }

    }

    /**
     * A null or empty batch adds nothing but still notifies.
     */
    public void appendList(List<YouTubeVideo> videos) {
        if (videos != null && videos.size() > 0)
            list.addAll(videos);
        notifyDataSetChanged();
    }

    /**
     * The old count is read before clearing, because notifyItemRangeRemoved needs the number of
     * rows that were removed.
     */
    public void clearList() {
        int sizeToClear = getItemCount();
        list.clear();
        notifyItemRangeRemoved(0, sizeToClear);
    }
}
