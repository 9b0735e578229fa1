/*
 * Lists recently played videos from the recent data provider in a RecyclerView bound with
 * ButterKnife. The fragment registers itself as the adapter's click listener and clear listener.
 * The public static recentViewFragment is set in onCreateView, and through it other screens, such
 * as QueueFragment, call refreshData to redraw the list. Clicking a video plays it through
 * PlayerService, starting and binding the service first when needed.
 */
package tube.freemusic.player.view.fragments;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import tube.freemusic.mp3player.R;
import tube.freemusic.player.TubeApplication;
import tube.freemusic.player.model.RecentVideo;
import tube.freemusic.player.player.PlayerService;
import tube.freemusic.player.repository.RecentDataProvider;
import tube.freemusic.player.view.activity.MainActivity;
import tube.freemusic.player.view.adapter.RecentVideoAdapter;

public class RecentViewFragment extends BaseFragment implements RecentVideoAdapter.OnTrackClickedListener,RecentDataProvider.OnClearListener  {

    private static final String TAG="RecentViewFragment";
    /**
     * Stays null until ButterKnife.bind runs in onCreateView.
     */
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    /**
     * Set in onAttach, and the cast there requires the host activity to be MainActivity.
     */
    protected MainActivity mMainActivity;
    protected LayoutInflater mLayoutInflater;
    
    
    private RecyclerView.LayoutManager mLayoutManager;
    private RecentVideoAdapter recentVideoAdapter;
    /**
     * Assigned in onCreateView; refreshData does nothing while it is null.
     */
    public static  RecentViewFragment recentViewFragment;

    public RecentViewFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_recent, container, false);


        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        // The bind must run before mRecyclerView is used a few lines below, or that field is still
        // null.
        ButterKnife.bind(this, v);

        recentViewFragment = this;

        mRecyclerView.setLayoutManager(mLayoutManager);
        recentVideoAdapter = new RecentVideoAdapter();
        recentVideoAdapter.setOnTrackClickedListener(this);
        recentVideoAdapter.setOnClearListener(this);
        mRecyclerView.setAdapter(recentVideoAdapter);



        return v;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mMainActivity = (MainActivity) activity;
        mLayoutInflater = LayoutInflater.from(mMainActivity);

    }

    @Override
    public void onTrackClicked(final RecentVideo recentVideo) {
       if ( recentVideo != null ){

           // Starts the service with the foreground action and binds to learn when it is up. The
           // connection here is unbound only in onServiceDisconnected, not after the video starts.
           if (TubeApplication.getPlayerService() == null) {

               Intent intent = new Intent(TubeApplication.getContext(), PlayerService.class);
               intent.setAction("tube.mp3.player.action.startforeground");
               TubeApplication.getContext().startService(intent);


               TubeApplication.getContext().bindService(intent, new ServiceConnection() {
                   @Override
                   public void onServiceConnected(ComponentName name, IBinder binder) {

                       PlayerService.getPlayerService().startVideo(recentVideo.getYoutubeVideo());

                   }

                   @Override
                   public void onServiceDisconnected(ComponentName name) {
                       TubeApplication.getContext().unbindService(this);
                   }
               }, Context.BIND_NOT_FOREGROUND);
           }else{
               // The service already exists, so playback starts directly.
               PlayerService.getPlayerService().startVideo(recentVideo.getYoutubeVideo());
           }

       }    

    }

    @Override
    public void onTrackRemoved(RecentVideo recentVideo) {
        // Removes the entry from the recent provider, which the adapter reads.
        TubeApplication.getRecentDataProvider().removeVideo(recentVideo);

    }

    /**
     * Redraws the live instance's list, and does nothing before onCreateView has run.
     */
    public static void refreshData(){
        if (recentViewFragment!= null){
            recentViewFragment.notifyDataChanged();
        }
    }

    public void notifyDataChanged(){

        if (recentVideoAdapter != null){
            recentVideoAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public static void removeAllRecent() {

        // Empties the recent provider. Any redraw of the list depends on a later refreshData call.
        TubeApplication.getRecentDataProvider().clear();
    }

    @Override
    public void OnClear() {

        refreshData();
    }
}
