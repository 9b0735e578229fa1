/*
 * Shows recommended videos below a header row, and loads more as the list is scrolled. Each fetch
 * runs a new GetRecommendVideosTask built on the adapter's GetRecommendVideos, which
 * setRecommendVideoId tells which video to base recommendations on. execute starts from an emptied
 * list, refresh fetches again without clearing, and binding the last row starts another fetch.
 * Each video row has a button that adds the video to, or removes it from, the playlist tracks
 * provider, and tapping the header replaces the queue with every listed video.
 */
package tube.freemusic.player.view.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.io.IOException;
import java.util.ArrayList;

import tube.freemusic.mp3player.R;
import tube.freemusic.player.TubeApplication;
import tube.freemusic.player.controller.GetRecommendVideos;
import tube.freemusic.player.controller.GetRecommendVideosTask;
import tube.freemusic.player.entity.YouTubeVideo;
import tube.freemusic.player.model.PlayListVideo;
import tube.freemusic.player.player.PlayerService;
import tube.freemusic.player.repository.PlaylistTracksDataProvider;
import tube.freemusic.player.utils.Notice;
import tube.freemusic.player.utils.SettingsManager;
import tube.freemusic.player.view.activity.RecommendActivity;
import tube.freemusic.player.view.fragments.PlaylistsFragment;

public class RecommendVideoAdapter extends RecyclerViewHeaderAdapterEx<YouTubeVideo, RecyclerView.ViewHolder>
{
    private static final String TAG = "RecommendVideoAdapter";

    private GetRecommendVideos getRecommendVideos;
    private GetRecommendVideosTask getRecommendVideosTask;
    /**
     * Kept in step with the id given to getRecommendVideos, so the getter reports what the next
     * fetch will use.
     */
    private String                 recommendVideoId;

    private boolean showChannelInfo = true;
    /**
     * Handed to the tasks that execute and the last-row fetch start; it stays null unless
     * setProgressBar is called first.
     */
    private View  progressBar = null;

    public RecommendVideoAdapter(Context context)
    {
        // The two-argument constructor already creates and initialises a GetRecommendVideos; the
        // lines below replace it with a fresh instance and initialise that one.
        this(context, true);
        getRecommendVideos = new GetRecommendVideos();
        getRecommendVideosTask = null;

        init();
    }

    public void init()
    {
        // An IOException is printed and swallowed, so the adapter is still built when
        // initialisation fails, and later fetches run on the uninitialised object.
        try {
            getRecommendVideos.init();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void execute()
    {
        // The list is emptied before the task starts, so results from a new recommendation id do
        // not mix with the old ones.
        clearList();
        getRecommendVideosTask = new GetRecommendVideosTask(getRecommendVideos, this, progressBar);
        getRecommendVideosTask.executeInParallel();
    }

    public RecommendVideoAdapter(Context context, boolean showChannelInfo)
    {
        super(context);
        this.showChannelInfo = showChannelInfo;
        getRecommendVideos = new GetRecommendVideos();
        getRecommendVideosTask = null;

        init();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // view type 1 is a video item, every other type gets the header
        if (viewType == TYPE_ITEM)
        {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recommend_item, parent, false);
            return new RecommendViewHolder(v);
        }
        else
        {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recommend_header_item, parent, false);
            return new VHHeader(v);
        }
    }

    public void refresh()
    {
        refresh(null);
    }

    /**
     * The task gets the runnable in place of the progress bar, so a caller such as a
     * pull-to-refresh can be told when the fetch is done; the list is not cleared first.
     */
    public void refresh(Runnable runnable)
    {
        if (getRecommendVideos != null) {
            getRecommendVideosTask = new GetRecommendVideosTask(getRecommendVideos, this, runnable);
            getRecommendVideosTask.executeInParallel();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        if (holder instanceof RecommendViewHolder)
        {
            RecommendViewHolder myHolder = (RecommendViewHolder) holder;

            if (holder != null) {
                myHolder.updateInfo(get(position), getContext(), showChannelInfo);
            }

            // Binding the last counted position starts the next page: with 20 items, binding
            // position 19 creates a new task and replaces the reference held in
            // getRecommendVideosTask.
            if (position >= getItemCount() - 1 && getRecommendVideos != null)
            {
                getRecommendVideosTask = new GetRecommendVideosTask(getRecommendVideos, this, progressBar);
                getRecommendVideosTask.executeInParallel();
            }

            // Held final so the add button below toggles the video shown in this row.
            final YouTubeVideo youTubeVideo = get(position);

            if (TubeApplication.getYoutubePlayer() != null)
            {
                YouTubeVideo currentVideo = TubeApplication.getYoutubePlayer().getCurrentVideo();
                if (currentVideo != null && youTubeVideo.getId().equals(currentVideo.getId())) {
                    if (TubeApplication.isServiceRunning(PlayerService.class))
                        myHolder.layoutRecommendItem.setBackgroundColor(ContextCompat.getColor(TubeApplication.getContext(), R.color.colorPrimary));
                    else
                        myHolder.layoutRecommendItem.setBackgroundColor(ContextCompat.getColor(TubeApplication.getContext(), R.color.white));
                }
                else
                    myHolder.layoutRecommendItem.setBackgroundColor(ContextCompat.getColor(TubeApplication.getContext(), R.color.white));
            }

            myHolder.btnAdd.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    PlayListVideo video = new PlayListVideo();
                    video.initWithYoutubeVideo(youTubeVideo);

                    // Acts as a toggle: the video is removed if the provider already has it or if
                    // it still carries a playlist id; otherwise it is added.
                    if (TubeApplication.getPlaylistTracksDataProvider().hasVideo(video) || youTubeVideo.playlist_id != null) {
                        youTubeVideo.playlist_id = null;
                        // youTubeVideo.playlist_id was just set to null, so the copy passed to
                        // removeVideo has no playlist id either.
                        video.playlist_id = youTubeVideo.playlist_id;

                        TubeApplication.getPlaylistTracksDataProvider().removeVideo(video);

                        Notice.show(getContext(), getContext().getString(R.string.removed_from_playlist));
                    } else {
                        // An added video is stored under the playlist id from SettingsManager, and
                        // the shown YouTubeVideo gets the same id, so the next click on this row
                        // takes the remove branch.
                        youTubeVideo.playlist_id = SettingsManager.getPlaylistID();
                        video.playlist_id = youTubeVideo.playlist_id;

                        TubeApplication.getPlaylistTracksDataProvider().addVideo(video);

                        Notice.show(getContext(), getContext().getString(R.string.added_to_playlist));
                    }

                    // Redrawing every row updates the add or check icon; the static refreshData
                    // call updates the playlists screen as well.
                    notifyDataSetChanged();
                    PlaylistsFragment.refreshData();
                }
            });

            // The icon is worked out again on every bind from the provider, so it follows changes
            // made elsewhere, not just clicks in this row.
            final PlayListVideo video = new PlayListVideo();
            video.initWithYoutubeVideo(youTubeVideo);
            video.playlist_id = youTubeVideo.playlist_id;

            if (TubeApplication.getPlaylistTracksDataProvider().hasVideo(video))
            {
                myHolder.addDrawable.setImageResource(R.drawable.ic_check_black_24dp);
            } else {
                myHolder.addDrawable.setImageResource(R.drawable.ic_add_black_24dp);
            }
        }
        else if (holder instanceof VHHeader)
        {
            VHHeader myHolder = (VHHeader) holder;
            myHolder.layoutHeader.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Built when the header is tapped, but filled only when the provider reports
                    // the clear.
                    final ArrayList listQueueVideos = new ArrayList();

                    // once the queue is cleared, fill it with all recommended videos
                    TubeApplication.getPlaylistTracksDataProvider().setOnClearListener(new PlaylistTracksDataProvider.OnClearListener()
                    {
                        @Override
                        public void OnClear()
                        {
                            // Reads the adapter's list at the moment of the clear; each video is
                            // also given the current playlist id on the shown object, so its row
                            // then takes the remove branch of the add button.
                            for (YouTubeVideo video : list)
                            {
                                PlayListVideo playListVideo = new PlayListVideo();
                                playListVideo.initWithYoutubeVideo(video);
                                video.playlist_id = SettingsManager.getPlaylistID();
                                playListVideo.playlist_id = video.playlist_id;

                                listQueueVideos.add(playListVideo);
                            }

                            TubeApplication.getPlaylistTracksDataProvider().setVideos(listQueueVideos);
                            RecommendActivity.setPage(0);
                        }
                    });

                    // Clearing the queue is what triggers the refill through the listener set
                    // above.
                    TubeApplication.getPlaylistTracksDataProvider().clear();
                }
            });
        }
    }

    /**
     * Must be called before execute or before the last row is bound for the tasks to receive this
     * view.
     */
    public void setProgressBar(View progressBar)
    {
        this.progressBar = progressBar;
    }

    public GetRecommendVideosTask getGetRecommendVideosTask()
    {
        return getRecommendVideosTask;
    }

    public void setGetRecommendVideosTask(GetRecommendVideosTask getRecommendVideosTask)
    {
        this.getRecommendVideosTask = getRecommendVideosTask;
    }

    public String getRecommendVideoId()
    {
        return recommendVideoId;
    }

    public void setRecommendVideoId(String recommendVideoId)
    {
        // Forwarded at once, but it takes effect only on the next fetch started by execute,
        // refresh or a last-row bind.
        this.recommendVideoId = recommendVideoId;
        getRecommendVideos.setRecommendVideoId(recommendVideoId);
    }

    // view holder for the list header
    class VHHeader extends RecyclerView.ViewHolder
    {
        LinearLayout layoutHeader;

        public VHHeader(View itemView)
        {
            super(itemView);
            // The view with this id in the header layout must be a LinearLayout, or the cast
            // throws when the header holder is created.
            layoutHeader = (LinearLayout) itemView.findViewById(R.id.layout_recommend_header);
        }
    }
}
