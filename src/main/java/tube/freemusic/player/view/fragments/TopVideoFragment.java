/*
 * Shows a grid of top videos with pull-to-refresh, lets a tap add a video to the playlist from
 * SettingsManager or remove it, and loads native ads for the adapter. onCreate sets the layout and
 * the static instance. onCreateView builds the adapter, starts it with execute() and wires up the
 * click toggle, and onActivityCreated starts the chain of ad rounds in loadNativeAd. Loaded ads
 * accumulate in mNativeAds, and each new round passes the whole list to the adapter. onDestroy
 * clears the static reference only when it still points to this instance.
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

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

import java.util.ArrayList;
import java.util.List;

import tube.freemusic.mp3player.R;
import tube.freemusic.player.TubeApplication;
import tube.freemusic.player.ad.MyLg;
import tube.freemusic.player.entity.YouTubeVideo;
import tube.freemusic.player.model.PlayListVideo;
import tube.freemusic.player.utils.SettingsManager;
import tube.freemusic.player.view.adapter.TopVideoAdapter;
import tube.freemusic.player.view.adapter.TopViewHolder;

public class TopVideoFragment extends FragmentEx implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Stays 0 until onCreate sets it, and onCreateView inflates it.
     */
    private int layoutResource = 0;
    protected RecyclerView rvTopVideo;

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    TopVideoAdapter topVideoAdapter;
    private View progressBar = null;
    private static TopVideoFragment topVideoFragment;
    /**
     * Filled by the ad callbacks across all rounds; the shown code only adds to it.
     */
    private List<NativeAd> mNativeAds = new ArrayList<>();
    private static final String TAG = "TopVideoFragment";

    /**
     * Used both as the batch size of each request and as the target list size that ends the chain.
     */
    public static final int NUMBER_OF_ADS = 5;
    /** Rounds of ad requests one fragment makes at most, however many fail. */
    private static final int MAX_AD_LOAD_ROUNDS = 5;


    /**
     * Starts true; in the shown code only isFirstAd reads it.
     */
    private static boolean firstAd=true;
    public static boolean isFirstAd()
    {
        return firstAd;
    }
    public static void setFirstAd(boolean v)
    {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutResource(R.layout.fragment_topvideo);
        topVideoFragment = this;
    }

    @Override
    public void onRefresh() {
        // The callback stops the pull-to-refresh spinner when the adapter runs it.
        topVideoAdapter.refresh(new Runnable() {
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
        rvTopVideo = (RecyclerView) view.findViewById(R.id.rv_genrevideos);
        topVideoAdapter = new TopVideoAdapter(getActivity());
        rvTopVideo.setLayoutManager(new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.video_grid_num_columns)));
        rvTopVideo.setAdapter(topVideoAdapter);
        topVideoAdapter.setProgressBar(progressBar);
        // Unlike onRefresh, this starts the adapter through execute() as soon as the view is
        // built.
        topVideoAdapter.execute();
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        topVideoAdapter.setOnItemClickedListener(new TopVideoAdapter.OnItemClickedListener() {
            @Override
            public void onItemClicked(final int position, YouTubeVideo video) {
                TopViewHolder holder = (TopViewHolder) rvTopVideo.findViewHolderForLayoutPosition(position);
                PlayListVideo item = new PlayListVideo();
                item.initWithYoutubeVideo(video);
                // A null playlist_id marks a video that is not in the playlist. On the first tap
                // playlist_id is null, so the video gets the current playlist id and is added. On
                // the second tap it is non-null, so it is cleared and the video is removed.
                if (video.playlist_id == null) {

                    video.playlist_id = SettingsManager.getPlaylistID();
                    item.playlist_id = video.playlist_id;
                    TubeApplication.getPlaylistTracksDataProvider().addVideo(item);
                } else {
                    // Cleared before being copied, so the item passed to removeVideo carries a
                    // null playlist_id.
                    video.playlist_id = null;
                    item.playlist_id = video.playlist_id;
                    TubeApplication.getPlaylistTracksDataProvider().removeVideo(item);
                }
                // Both lists are redrawn so that each one shows the new playlist state of the
                // tapped video.
                TopVideoFragment.refreshData();
                PlaylistsFragment.refreshData();
            }
        });
        // Redraws through the static instance, which onCreate already set to this fragment.
        refreshData();
        return view;
    }

    protected void setLayoutResource(int layoutResource) {
        this.layoutResource = layoutResource;
    }

    /**
     * Same effect as refreshData: it redraws rows without fetching.
     */
    public static void reloadData() {
        if (topVideoFragment != null) {
            topVideoFragment.refresh();
        }

    }

    public static void refreshData() {
        if (topVideoFragment != null) {
            topVideoFragment.refresh();
        }

    }

    public void refresh() {
        if (topVideoAdapter != null) {
            topVideoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();



    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Checking identity keeps a newer instance registered if it ran onCreate before this one
        // is destroyed.
        if (topVideoFragment == this) {
            topVideoFragment = null;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The view, and so the adapter, already exists here, which lets later rounds hand ads to
        // it.
        super.onActivityCreated(savedInstanceState);
        // Load native ads for the video list.
        loadNativeAd();
    }

    private void loadNativeAd() {
        loadNativeAd(0);
    }

    AdLoader adLoader;
    /**
     * Each call requests a batch of up to NUMBER_OF_ADS ads. When a batch ends or fails, the
     * method calls itself again. The chain stops once mNativeAds holds at least
     * NUMBER_OF_ADS. Because a full batch is requested each round, the list can overshoot: holding
     * 3 ads, another batch of up to 5 can bring it to 8. A failed round starts another only while
     * adLoadCount is below MAX_AD_LOAD_ROUNDS, and nothing is requested once the fragment has left
     * its activity.
     */
    private void loadNativeAd(final int adLoadCount) {
        // getContext() and getString() need an attached fragment, and getString throws
        // IllegalStateException otherwise.
        if (!isAdded()) {
            return;
        }

        // Each round first shows the ads gathered so far. Round 0 has an empty list and skips
        // this; a round holding 3 ads passes them on and then asks for more.
        if (mNativeAds.size() != 0) {
            if (topVideoAdapter != null)
                topVideoAdapter.setNativeAds(mNativeAds);
            if (mNativeAds.size()>= NUMBER_OF_ADS)
                return;
        }


       // The ad unit id comes from a string resource.
       AdLoader.Builder builder = new AdLoader.Builder(getContext(), getString(R.string.google_native_ad_live));

      adLoader=  builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {

           @Override
           public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
               mNativeAds.add(ad);

               // This runs once per ad, and isLoading() stays true while more ads of the batch are
               // pending. So with a batch of 3, the first two only log, and the third starts round
               // adLoadCount + 1.
               if (adLoader.isLoading()) {
                   // The ad loading has not yet finished loading.
                   MyLg.e(TAG, "Loading 1");
               }else
               {
                   MyLg.e(TAG, "Loading 1 Complete");
                  loadNativeAd(adLoadCount + 1);
               }
           }
       }).forContentAd(new NativeContentAd.OnContentAdLoadedListener() {

            @Override
            public void onContentAdLoaded(NativeContentAd ad) {

                mNativeAds.add(ad);



                // Same rule as app-install ads: only the ad that ends the batch starts the next
                // round.
                if (adLoader.isLoading()) {
                    // The ad loading has not yet finished loading.
                    MyLg.e(TAG, "Loading 2");
                }else
                {
                    MyLg.e(TAG, "Loading 2 Complete");
                    loadNativeAd(adLoadCount + 1);
                }



            }
        }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int error) {
                MyLg.e(TAG, "The previous native ad failed to load. Attempting"
                        + " to load another.");
                // Example: a failure in round 3 gives 4 < 5, so round 4 runs. A failure in round 4
                // gives 5, which is not below 5, so the chain stops.
                if (adLoadCount + 1 < MAX_AD_LOAD_ROUNDS) {
                    loadNativeAd(adLoadCount + 1);
                }
            }
        })
                .build();

        // The second argument of loadAds is the largest number of ads this one request may return.
        adLoader.loadAds(new AdRequest.Builder().build(), NUMBER_OF_ADS);
    }




}
