/*
 * Shows the videos of one genre in a grid with pull-to-refresh. setGenre must be called before the
 * view is created, because onCreateView hands the genre to the adapter and starts loading.
 * onCreate picks the layout and records the instance in a static field, so refreshData can redraw
 * its list from elsewhere.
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
import tube.freemusic.player.view.activity.MainActivity;
import tube.freemusic.player.view.adapter.GenreVideoAdapter;

public class GenreFragment extends FragmentEx implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.swipeRefreshLayout) SwipeRefreshLayout swipeRefreshLayout;
    protected RecyclerView rvGenreVideo;
    GenreVideoAdapter genreVideoAdapter;
    private String genre;
    /**
     * Holds the most recently created instance; refreshData reaches that one only.
     */
    private static GenreFragment genreFragment;

    /**
     * Stays 0 until onCreate sets it, and onCreateView inflates whatever value it holds then.
     */
    private int layoutResource = 0;
    private View progressBar = null;


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutResource(R.layout.fragment_genrevideo);
        genreFragment = this;
    }

    @Override
    public void onRefresh() {
        // The adapter runs the callback after reloading, and the callback stops the refresh
        // spinner.
        genreVideoAdapter.refresh(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Menu state 4 is the one used for the genre screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).handleMenuChanges(4);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(layoutResource, container, false);
        ButterKnife.bind(this, rootView);

        progressBar = rootView.findViewById(R.id.loading_progress_bar);

        rvGenreVideo = (RecyclerView) rootView.findViewById(R.id.rv_genrevideos);
        // The adapter is kept across view recreation, since FragmentEx retains the instance; the
        // progress bar and genre are bound again on every call.
        if (genreVideoAdapter == null) {
            genreVideoAdapter = new GenreVideoAdapter(getActivity());
        }

        genreVideoAdapter.setProgressBar(progressBar);

        genreVideoAdapter.setGenre(genre);

        // The column count comes from an integer resource, so it can differ by device
        // configuration.
        rvGenreVideo.setLayoutManager(new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.video_grid_num_columns)));

        rvGenreVideo.setAdapter(genreVideoAdapter);
        // Starts loading after the adapter has its genre and progress bar.
        genreVideoAdapter.execute();
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        return rootView;
    }

    protected void setLayoutResource(int layoutResource) {
        this.layoutResource = layoutResource;
    }

    public static void refreshData() {
        if (genreFragment != null) {
            genreFragment.refresh();
        }
    }

    /**
     * Only redraws existing rows; it does not fetch new data.
     */
    public void refresh() {
        if (genreVideoAdapter != null) {
            genreVideoAdapter.notifyDataSetChanged();
        }
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

}
