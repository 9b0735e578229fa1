/*
 * Shows the tracks of the current playlist in a RecyclerView whose adapter is wrapped by a
 * RecyclerViewDragDropManager for drag and drop. A static reference to the live instance is set in
 * onCreateView and cleared in onDestroyView. Through it, refreshData can be called from other
 * screens and does nothing when no view exists. Clicking a track plays it through PlayerService,
 * starting and binding the service first when the application has none, and removing a track
 * deletes it from the playlist tracks provider.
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
import tube.freemusic.player.player.PlayerService;
import tube.freemusic.player.view.adapter.PlaylistAdapter;

public class PlaylistsFragment extends BaseFragment implements PlaylistAdapter.OnTrackClickedListener {


    private RecyclerView mRecyclerView;
    private PlaylistAdapter mAdapter;
    private RecyclerViewDragDropManager mRecyclerViewDragDropManager;

    private RecyclerView.Adapter mWrappedAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    /**
     * Holds the instance whose view currently exists, or null, and is used only by refreshData.
     */
    private static PlaylistsFragment sPlaylistsFragment;

    public PlaylistsFragment() {
        
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootLayout = mLayoutInflater.inflate(R.layout.fragment_playlists, container, false);
        mRecyclerView = (RecyclerView) rootLayout.findViewById(R.id.recycler_view);

        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerViewDragDropManager = new RecyclerViewDragDropManager();

        // Sets the shadow drawn under a dragged row; the cast requires that this drawable is a
        // nine-patch.
        mRecyclerViewDragDropManager.setDraggingItemShadowDrawable(
                (NinePatchDrawable) ContextCompat.getDrawable(getContext(), R.drawable.material_shadow_z3));

        mRecyclerView.setLayoutManager(mLayoutManager);

        sPlaylistsFragment = this;

        setAdapter();
        return rootLayout;
    }

    public static void refreshData(){
        if (sPlaylistsFragment != null){
            sPlaylistsFragment.notifyDataChanged();
        }
    }


    private void setAdapter() {

        mAdapter = new PlaylistAdapter();
        // The RecyclerView gets the wrapper built around mAdapter, while listeners and refreshes
        // still go to mAdapter itself.
        mWrappedAdapter = mRecyclerViewDragDropManager.createWrappedAdapter(mAdapter);
        mRecyclerView.setAdapter(mWrappedAdapter);  // requires *wrapped* adapter
        mRecyclerViewDragDropManager.attachRecyclerView(mRecyclerView);

        mAdapter.setOnTrackClickedListener(this);

    }

    private void notifyDataChanged(){
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }

    }


    @Override
    public void onTrackClicked(final PlayListVideo playListVideo) {
        if (playListVideo != null) {

            // If no service is known, the service is started with the foreground action and then
            // bound only to learn when it is up. Once connected, the video starts through the
            // static PlayerService accessor, not the binder, and the binding is released at once.
            if (TubeApplication.getPlayerService() == null) {
                Intent intent = new Intent(TubeApplication.getContext(), PlayerService.class);
                intent.setAction("tube.mp3.player.action.startforeground");
                TubeApplication.getContext().startService(intent);


                TubeApplication.getContext().bindService(intent, new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName name, IBinder binder) {
                        PlayerService.getPlayerService().startVideo(playListVideo.getYoutubeVideo());
                        TubeApplication.getContext().unbindService(this);
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {

                        TubeApplication.getContext().unbindService(this);
                    }

                }, Context.BIND_NOT_FOREGROUND);

            } else {

                // The service already exists, so the video plays directly without binding.
                PlayerService.getPlayerService().startVideo(playListVideo.getYoutubeVideo());

            }

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the static reference keeps refreshData from touching a list whose view is gone.
        sPlaylistsFragment = null;
    }

    @Override
    public void onTrackRemoved(PlayListVideo playListVideo) {
        // Removal goes to the playlist tracks provider, and the adapter handles its own redraw.
        TubeApplication.getPlaylistTracksDataProvider().removeVideo(playListVideo);
    }

    @Override
    public void onResume() {
        super.onResume();


    }

}
