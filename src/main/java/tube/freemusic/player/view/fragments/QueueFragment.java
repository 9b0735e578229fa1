/*
 * Shows the current queue in a RecyclerView wrapped for drag and drop, built the same way as
 * PlaylistsFragment and backed by the same playlist tracks provider for removals. A static
 * reference, set in onCreateView and cleared in onDestroyView, backs refreshData and loadVideo,
 * and both do nothing when no view exists. Clicking a track plays it through PlayerService and
 * redraws the list. When the service is already running, the click also records the video in the
 * recent history and refreshes RecentViewFragment.
 */
package tube.freemusic.player.view.fragments;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;

import tube.freemusic.mp3player.R;
import tube.freemusic.player.TubeApplication;
import tube.freemusic.player.model.PlayListVideo;
import tube.freemusic.player.model.RecentVideo;
import tube.freemusic.player.player.PlayerService;
import tube.freemusic.player.view.adapter.QueueAdapter;

public class QueueFragment extends BaseFragment implements QueueAdapter.OnTrackClickedListener {


    private RecyclerView mRecyclerView;
    private QueueAdapter mAdapter;
    private RecyclerViewDragDropManager mRecyclerViewDragDropManager;

    private RecyclerView.Adapter mWrappedAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    /**
     * The instance whose view currently exists, or null. Both refreshData and loadVideo depend on
     * it.
     */
    private static QueueFragment queueFragment;

    public QueueFragment() {
        
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootLayout = mLayoutInflater.inflate(R.layout.fragment_currentqueue, container, false);
        mRecyclerView = (RecyclerView) rootLayout.findViewById(R.id.recycler_view);

        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerViewDragDropManager = new RecyclerViewDragDropManager();

        // The shadow drawn under a dragged row must be a nine-patch because of this cast.
        mRecyclerViewDragDropManager.setDraggingItemShadowDrawable(
                (NinePatchDrawable) ContextCompat.getDrawable(getContext(), R.drawable.material_shadow_z3));

        mRecyclerView.setLayoutManager(mLayoutManager);

        queueFragment = this;

        setAdapter();
        return rootLayout;
    }

    public static void refreshData(){
        if (queueFragment!= null){
            queueFragment.refresh();
        }
    }


    private void setAdapter() {
        mAdapter = new QueueAdapter();
        mWrappedAdapter = mRecyclerViewDragDropManager.createWrappedAdapter(mAdapter);
        // The wrapper from the drag-drop manager goes on the RecyclerView, while mAdapter keeps
        // the click listener.
        mRecyclerView.setAdapter(mWrappedAdapter);  // requires *wrapped* adapter
        mRecyclerViewDragDropManager.attachRecyclerView(mRecyclerView);

        mAdapter.setOnTrackClickedListener(this);

    }

    private void refresh(){
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }

    }


    @Override
    public void onTrackClicked(final PlayListVideo queueVideo) {
        if (queueVideo != null) {

            // When there is no service, it is started and bound just long enough to start the
            // video, then unbound, and the list redraws. No recent entry is recorded on this path.
            if (TubeApplication.getPlayerService() == null) {
                Intent intent = new Intent(TubeApplication.getContext(), PlayerService.class);
                intent.setAction("tube.mp3.player.action.startforeground");
                TubeApplication.getContext().startService(intent);


                TubeApplication.getContext().bindService(intent, new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName name, IBinder binder) {
                        PlayerService.getPlayerService().startVideo(queueVideo.getYoutubeVideo());
                        TubeApplication.getContext().unbindService(this);
                       refresh();
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {

                        TubeApplication.getContext().unbindService(this);
                    }

                }, Context.BIND_NOT_FOREGROUND);

            } else {

                // With a running service, the video plays, is added to the recent provider as a
                // RecentVideo built from the same YouTube video, and both lists redraw.
                PlayerService.getPlayerService().startVideo(queueVideo.getYoutubeVideo());
                RecentVideo recentVideo = new RecentVideo();
                recentVideo.initWithYoutubeVideo(queueVideo.getYoutubeVideo());
                TubeApplication.getRecentDataProvider().addVideo(recentVideo);
                RecentViewFragment.refreshData();
                refresh();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the static reference so refreshData and loadVideo become no-ops after the view is
        // destroyed.
        queueFragment = null;
    }

    @Override
    public void onTrackRemoved(PlayListVideo queueVideo) {
        // Queue removals go to the playlist tracks provider, the same one PlaylistsFragment uses.
        TubeApplication.getPlaylistTracksDataProvider().removeVideo(queueVideo);
    }


    /**
     * Plays a track through the same click path, including the recent-history entry. The request
     * is dropped when no QueueFragment view exists.
     */
    public static void loadVideo(PlayListVideo queueVideo){

        if (queueFragment!= null){
            queueFragment.onTrackClicked(queueVideo);
        }
    }
}
