/*
 * Shows a grid of videos recommended for the video the app's player is currently on, with
 * pull-to-refresh. onCreate sets the layout and stores the instance in a static field so that
 * refreshData() can reach the latest fragment. onCreateView builds the adapter and gives it the
 * current video's id, and onResume calls reload(), which reads the id again and has the adapter
 * load. refresh() only redraws the existing rows, while reload() asks the adapter to load again.
 */
package tube.freemusic.player.view.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import tube.freemusic.mp3player.R;
import tube.freemusic.player.TubeApplication;
import tube.freemusic.player.utils.Notice;
import tube.freemusic.player.view.adapter.RecommendVideoAdapter;

public class RecommendFragment extends FragmentEx implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Stays 0 until onCreate sets it, and onCreateView inflates it, so onCreate must run before
     * the view is built.
     */
    private int layoutResource = 0;
    protected RecyclerView rvRecommendVideo;

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    RecommendVideoAdapter recommendVideoAdapter;
    private View progressBar = null;
    private String recommendVideoId;
    /**
     * Holds whichever instance ran onCreate last, so that the static refreshData() has a target.
     */
    private static RecommendFragment recommendFragment;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutResource(R.layout.fragment_recommendation);
        recommendFragment = this;
    }

    @Override
    public void onRefresh() {
        // The callback stops the pull-to-refresh spinner when the adapter runs it.
        recommendVideoAdapter.refresh(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(layoutResource, container, false);
        ButterKnife.bind(this, view);
        progressBar = view.findViewById(R.id.loading_progress_bar);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        rvRecommendVideo = (RecyclerView) view.findViewById(R.id.recycler_view);

        recommendVideoAdapter = new RecommendVideoAdapter(getActivity());
        recommendVideoAdapter.setProgressBar(progressBar);
        // The column count comes from an integer resource, so it can differ between screen
        // configurations.
        rvRecommendVideo.setLayoutManager(new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.video_grid_num_columns)));
        rvRecommendVideo.setAdapter(recommendVideoAdapter);
        // With no player or no current video, the list stays empty until reload() finds one.
        if (TubeApplication.getYoutubePlayer() == null) {
            Notice.show(getActivity(), "No video");
        } else {
            if (TubeApplication.getYoutubePlayer().getCurrentVideo() == null) {
                Notice.show(getActivity(), "No video");
            } else {
                recommendVideoId = TubeApplication.getYoutubePlayer().getCurrentVideo().getId();
                recommendVideoAdapter.setRecommendVideoId(recommendVideoId);
                // The list is loaded by reload() in onResume, which follows; loading here as well
                // ran two loads at once and listed every video twice.
            }
        }
        return view;
    }

    protected void setLayoutResource(int layoutResource) {
        this.layoutResource = layoutResource;
    }

    /**
     * Lets other screens redraw this list without holding a reference, and does nothing if no
     * fragment has been created.
     */
    public static void refreshData() {
        if (recommendFragment != null) {
            recommendFragment.refresh();
        }
    }

    public void reload() {
        try {
            if (recommendVideoAdapter != null) {
                recommendVideoAdapter.setProgressBar(progressBar);
                // The id is read again on each resume, so coming back after the video changed
                // loads recommendations for the new one.
                recommendVideoId = TubeApplication.getYoutubePlayer().getCurrentVideo().getId();
                recommendVideoAdapter.setRecommendVideoId(recommendVideoId);
                recommendVideoAdapter.refresh();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Redraws the current rows without fetching anything.
     */
    public void refresh() {
        if (recommendVideoAdapter != null) {
            recommendVideoAdapter.notifyDataSetChanged();
        }
    }

    public String getRecommendVideoId() {

        return recommendVideoId;
    }

    /**
     * Only stores the id; the adapter gets it on the next reload().
     */
    public void setRecommendVideoId(String recommendVideoId) {
        this.recommendVideoId = recommendVideoId;
    }

    @Override
    public void onResume() {
        super.onResume();
        reload();
    }
}
