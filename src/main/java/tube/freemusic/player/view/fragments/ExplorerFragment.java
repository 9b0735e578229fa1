/*
 * Builds the explore screen: a two-column grid of genres plus a single horizontal row of top
 * videos. onAttach stores the host as a MainActivity, and onCreateView wires both lists, starts
 * the top-video load and then calls initUI to set bold fonts on the two headers. Tapping a genre
 * opens a GenreFragment for that genre through the host activity, and tapping a top video adds it
 * to or removes it from the current playlist. onResume tells the host to switch its menu to state
 * 1.
 */
package tube.freemusic.player.view.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ajts.androidmads.fontutils.FontUtils;
import com.google.android.gms.ads.formats.NativeAd;

import java.util.ArrayList;
import java.util.List;

import tube.freemusic.mp3player.R;
import tube.freemusic.player.TubeApplication;
import tube.freemusic.player.entity.YouTubeVideo;
import tube.freemusic.player.model.PlayListVideo;
import tube.freemusic.player.moreapps.utils.CommanUtils;
import tube.freemusic.player.utils.SettingsManager;
import tube.freemusic.player.utils.Utils;
import tube.freemusic.player.view.activity.MainActivity;
import tube.freemusic.player.view.adapter.ExplorerAdapter;
import tube.freemusic.player.view.adapter.TopVideoAdapter;
import tube.freemusic.player.view.adapter.TopViewHolder;

/**
 * Implements the genre listener so that explorerAdapter can hand genre taps back to
 * OnGenreClicked.
 */
public class ExplorerFragment extends BaseFragment implements ExplorerAdapter.OnGenreClickedListener {

    @BindView(R.id.recycler_view) RecyclerView recyclerView;
    protected RecyclerView rvTopVideo;
    private ExplorerAdapter explorerAdapter;

    private int genreSize = 14;

    protected MainActivity mMainActivity;

    protected LayoutInflater mLayoutInflater;

    public static final int NUMBER_OF_ADS = 5;
    private List<NativeAd> mNativeAds = new ArrayList();
    private static final String TAG = "--=-=-= native :- ";
    CommanUtils commanUtils;
    FontUtils fontUtils;
    TextView tvTop;
    TextView tvGenres;
    TopVideoAdapter topVideoAdapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_explorer, container, false);
        ButterKnife.bind(this, rootView);

        // Two columns, so genres appear in pairs per row.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setVerticalScrollBarEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

            explorerAdapter = new ExplorerAdapter(getActivity());

        explorerAdapter.setOnGenreClickedListener(this);

        rvTopVideo = (RecyclerView) rootView.findViewById(R.id.rv_genrevideos);
        tvGenres = (TextView) rootView.findViewById(R.id.tvGenres);
        tvTop = (TextView) rootView.findViewById(R.id.tvTop);
        // Stops this inner list from dispatching nested scroll events to its parent.
        rvTopVideo.setNestedScrollingEnabled(false);
        topVideoAdapter = new TopVideoAdapter(getActivity());
        // A span count of 1 with horizontal orientation lays the top videos out as one scrolling
        // row.
        rvTopVideo.setLayoutManager(new GridLayoutManager(getActivity(), 1, GridLayoutManager.HORIZONTAL, false));

        rvTopVideo.setAdapter(topVideoAdapter);
        // Starts the top-video load only after the adapter is attached to its RecyclerView.
        topVideoAdapter.execute();

        // Toggles the clicked video in the current playlist
        topVideoAdapter.setOnItemClickedListener(new TopVideoAdapter.OnItemClickedListener() {
            @Override
            public void onItemClicked(int position, YouTubeVideo youTubeVideo) {
                TopViewHolder holder = (TopViewHolder) rvTopVideo.findViewHolderForLayoutPosition(position);
                PlayListVideo playListVideoCheck = new PlayListVideo();
                playListVideoCheck.initWithYoutubeVideo(youTubeVideo);

                // A null playlist_id marks the video as not in a playlist; it gets the current
                // playlist id from SettingsManager and is added. Otherwise the id is cleared and
                // the video is removed. The PlayListVideo copy takes the same id in both branches,
                // so the provider sees the state the video now has.
                if (youTubeVideo.playlist_id == null) {
                    youTubeVideo.playlist_id = SettingsManager.getPlaylistID();
                    playListVideoCheck.playlist_id = youTubeVideo.playlist_id;
                    TubeApplication.getPlaylistTracksDataProvider().addVideo(playListVideoCheck);
                } else {
                    youTubeVideo.playlist_id = null;
                    playListVideoCheck.playlist_id = youTubeVideo.playlist_id;
                    TubeApplication.getPlaylistTracksDataProvider().removeVideo(playListVideoCheck);
                }
                // Redraws the playlists screen so that the add or remove shows there.
                PlaylistsFragment.refreshData();

            }
        });
        // The genre list is filled before the adapter is attached below.
        explorerAdapter.setGenreList(Utils.getGenersList(getActivity()));

        recyclerView.setAdapter(explorerAdapter);

        // Runs after findViewById has set tvTop and tvGenres, because the fonts are applied to
        // those fields.
        initUI();
        return rootView;
    }

    private void initUI() {
        commanUtils = new CommanUtils(getActivity());
        fontUtils = new FontUtils();
        fontUtils.applyFontToView(tvTop, commanUtils.bold());
        fontUtils.applyFontToView(tvGenres, commanUtils.bold());
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a MainActivity, or this cast throws ClassCastException; OnGenreClicked
        // relies on mMainActivity.
        mMainActivity = (MainActivity) activity;
        mLayoutInflater = LayoutInflater.from(mMainActivity);
    }

    @Override
    public void OnGenreClicked(String genre) {
        GenreFragment genreFragment = new GenreFragment();
        genreFragment.setGenre(genre);
        // The new fragment already has its genre when it is handed over, because GenreFragment
        // reads the genre in onCreateView.
        mMainActivity.switchToFragmentWithTag(genreFragment, "GenreFragment");
        // Reads the activity through its static accessor and skips the interstitial when that
        // returns null.
        if (MainActivity.getInstance() != null) {
            MainActivity.getInstance().showInterstitial();
        }
    }

    /**
     * Menu state 1 is applied on every resume, including returns from a GenreFragment, which uses
     * state 4.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity)getActivity()).handleMenuChanges(1);
    }
}
