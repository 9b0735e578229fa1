/*
 * Displays a paged ranking of top videos, showing each row's rank, whether it is the video now
 * playing, and whether it is in the current playlist. GetTopVideosTask fetches the pages using the
 * shared GetTopVideos loader: execute clears the rows first, refresh keeps them, and binding the
 * last row asks for the next page while more exist. appendList adds a batch of videos. Binding
 * reads shared application state (the player's current video, the running PlayerService and the
 * playlist tracks provider), and the add button toggles a video in or out of the playlist. Native
 * ads are stored through setNativeAds and drawn by the two populate methods.
 */
package tube.freemusic.player.view.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import tube.freemusic.mp3player.R;
import tube.freemusic.player.TubeApplication;
import tube.freemusic.player.controller.GetTopVideos;
import tube.freemusic.player.controller.GetTopVideosTask;
import tube.freemusic.player.entity.YouTubeVideo;
import tube.freemusic.player.model.PlayListVideo;
import tube.freemusic.player.player.PlayerService;
import tube.freemusic.player.utils.Logger;
import tube.freemusic.player.utils.Notice;
import tube.freemusic.player.utils.SettingsManager;
import tube.freemusic.player.view.activity.MainActivity;
import tube.freemusic.player.view.fragments.PlaylistsFragment;

public class TopVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "TopVideoAdapter";
    /**
     * Typed as Object so entries of other types can sit in it. onBindViewHolder stops after the
     * rank number for any entry that is not a YouTubeVideo.
     */
    protected List<Object> list = new ArrayList<Object>();
    RecyclerView recyclerView;
    private Context context;
    private GetTopVideos getTopVideos;
    private OnItemClickedListener onItemClickedListener;
    /**
     * Null until setProgressBar is called. execute and last-row loading pass whatever is set at
     * that moment to the task, while refresh passes its callback instead.
     */
    private View progressBar = null;
    /**
     * Indexed by the ad branches of onBindViewHolder, which need at least one entry because they
     * take the position modulo its size.
     */
    protected List<NativeAd> mNativeAds = new ArrayList<NativeAd>();

    /**
     * A failing init is only printed, so the adapter is still built and later fetches use the
     * loader in whatever state init left it.
     */
    public TopVideoAdapter(Context context) {
        this.context = context;
        getTopVideos = new GetTopVideos();
        try {
            getTopVideos.init();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the list reference rather than copying it, then redraws every row.
     */
    public void setNativeAds(List<NativeAd> ads) {
        mNativeAds = ads;
        this.notifyDataSetChanged();
    }

    public OnItemClickedListener getOnItemClickedListener() {
        return onItemClickedListener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    public void setOnItemClickedListener(OnItemClickedListener onItemClickedListener) {
        this.onItemClickedListener = onItemClickedListener;
    }

    // All rows share a single view type
    @Override
    public int getItemViewType(int position) {
        return 100;
    }


    /**
     * Clears first, so a fresh fetch starts from an empty list and the old rows leave through a
     * removal notification.
     */
    public void execute() {
        clearList();
        new GetTopVideosTask(getTopVideos, this, progressBar).executeInParallel();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent is
        // passed only for its layout params.
        return new TopViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.topvideo_item_new, parent, false));
    }

    public void refresh() {
        refresh(null);
    }

    /**
     * Unlike execute, this keeps the existing rows, and nothing runs when the loader is null.
     */
    public void refresh(Runnable onComplete) {
        if (getTopVideos != null)
            new GetTopVideosTask(getTopVideos, this, onComplete).executeInParallel();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        getItemViewType(position);

        // Binding the final row starts the next page fetch while the loader reports more pages.
        // With 20 rows, binding position 19 meets position >= 19 and loads more.
        if (!getTopVideos.noMoreVideoPages() && position >= getItemCount() - 1 && getTopVideos != null) {
            new GetTopVideosTask(getTopVideos, this, progressBar).executeInParallel();
        }

        if (holder instanceof TopViewHolderAd) {
            int ad_count = 7;
            // Rows share ads in blocks of seven and cycle through the list. With three ads,
            // position 15 gives 15 / 7 = 2 and 2 % 3 = 2, the third ad, while positions 0 to 6 all
            // get the first.
            int adPosition = (position / ad_count) % mNativeAds.size();
            // The ad at that index must be a content ad, or this cast throws.
            NativeContentAd nativeContentAd = (NativeContentAd) mNativeAds.get(adPosition);
            TopViewHolderAd holderAd = (TopViewHolderAd) holder;
            populateContentAdView(nativeContentAd, holderAd.adView);
        }

        if (holder instanceof TopViewHolderAdInstall) {
            int ad_count = 7;
            int adPosition = (position / ad_count) % mNativeAds.size();
            // Uses the same mapping as the content branch, but here the ad must be an app install
            // ad.
            NativeAppInstallAd  appInstallAd = (NativeAppInstallAd ) mNativeAds.get(adPosition);
            TopViewHolderAdInstall holderAd  = (TopViewHolderAdInstall ) holder;
            populateAppInstallAdView(appInstallAd , holderAd.adView);
        }

        TopViewHolder topViewHolder = (TopViewHolder) holder;

        if (holder != null) {
            // Shows a 1-based rank, so position 0 reads 1.
            topViewHolder.txtOrder.setText(String.valueOf(position + 1));
            // An entry that is not a video keeps only its rank, and the rest of the row stays as
            // it was last bound.
            if (!(get(position) instanceof YouTubeVideo))
                return;

            topViewHolder.updateInfo((YouTubeVideo) get(position), this.context);
        }

        final YouTubeVideo youTubeVideo = ((YouTubeVideo) get(position));
        // Reset to white first because holders are reused. Without it, a highlight from an earlier
        // row would remain when no player exists.
        topViewHolder.layoutTopItem.setBackgroundColor(ContextCompat.getColor(TubeApplication.getContext(), R.color.white));

        if (TubeApplication.getYoutubePlayer() != null) {
            YouTubeVideo currentVideo = TubeApplication.getYoutubePlayer().getCurrentVideo();

            if(currentVideo != null) {
                Logger.log("Video:" + youTubeVideo.getId());
                Logger.log("currentVideo:" + youTubeVideo.getId());
            }

            // A row is highlighted only when its id matches the player's current video and
            // PlayerService is running, so a stopped player leaves every row white.
            if(currentVideo != null && youTubeVideo.getId().equals(currentVideo.getId())
                    && TubeApplication.isServiceRunning(PlayerService.class)) {
                topViewHolder.layoutTopItem.setBackgroundColor(ContextCompat.getColor(TubeApplication.getContext(),com.mikepenz.materialize.R.color.colorPrimary));
            } else{
                topViewHolder.layoutTopItem.setBackgroundColor(ContextCompat.getColor(TubeApplication.getContext(), R.color.white));
            }
        }
        topViewHolder.btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayListVideo playListVideo = new PlayListVideo();
                playListVideo.initWithYoutubeVideo(youTubeVideo);

                // Adds only when the provider does not hold the video and the video has no
                // playlist id; any other state removes it, so each click toggles membership. The
                // id assigned on add is the current playlist id from SettingsManager.
                if (!TubeApplication.getPlaylistTracksDataProvider().hasVideo(playListVideo) && youTubeVideo.playlist_id == null) {
                    youTubeVideo.playlist_id = SettingsManager.getPlaylistID();
                    playListVideo.playlist_id = youTubeVideo.playlist_id;

                    TubeApplication.getPlaylistTracksDataProvider().addVideo(playListVideo);

                    // Interstitial ad on every other addition
                    if ((TubeApplication.getPlaylistTracksDataProvider().get_addedCount()) % 2 == 1) {
                        // MainActivity may not exist at this point, and then no interstitial is
                        // shown.
                        if (MainActivity.getInstance() != null) {
                            MainActivity.getInstance().showInterstitial();
                        }

                    }

                    Notice.show(context, context.getString(R.string.added_to_playlist));
                } else {
                    // Clearing the id sends the next click down the add branch again.
                    youTubeVideo.playlist_id = null;
                    playListVideo.playlist_id = youTubeVideo.playlist_id;

                    TubeApplication.getPlaylistTracksDataProvider().removeVideo(playListVideo);
                    Notice.show(context, context.getString(R.string.removed_from_playlist));
                }

                // Redraws every row so the add icon flips, and refreshes the playlists screen so
                // it shows the change.
                TopVideoAdapter.this.notifyDataSetChanged();
                PlaylistsFragment.refreshData();
            }
        });

        PlayListVideo checkIfAdded = new PlayListVideo();
        checkIfAdded.initWithYoutubeVideo(youTubeVideo);
        // Checked with the video's own playlist id, which the click handler sets on add and clears
        // on remove, so the icon follows the last toggle.
        checkIfAdded.playlist_id = youTubeVideo.playlist_id;

        if (TubeApplication.getPlaylistTracksDataProvider().hasVideo(checkIfAdded)) {
            topViewHolder.addDrawable.setImageResource(R.drawable.ic_check_black_24dp);
        } else {
            topViewHolder.addDrawable.setImageResource(R.drawable.ic_add_black_24dp);
        }

    }

    public void setProgressBar(View view) {
        progressBar = view;
    }

    public void clearList() {
        // The size is read before clearing: after clear, getItemCount returns 0 and the removal
        // range would be empty.
        int size = getItemCount();
        list.clear();
        notifyItemRangeRemoved(0, size);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    protected Object get(int position) {
        return list.get(position);
    }

    public void appendList(List<YouTubeVideo> newList) {
        // A null or empty batch adds nothing but still redraws.
        if (newList != null && newList.size() > 0)
            list.addAll(newList);
        notifyDataSetChanged();
    }

    public interface OnItemClickedListener {
        void onItemClicked(int position, YouTubeVideo trendsVideo);
    }


    public class AdViewHolder extends RecyclerView.ViewHolder {
        View view;

        public AdViewHolder(View view) {
            super(view);
            this.view = view;
        }
    }

    /**
     * Populates a {@link NativeContentAdView} object with data from a given
     * {@link NativeContentAd}.
     *
     * @param nativeContentAd the object containing the ad's assets
     * @param adView          the view to be populated
     */
    private void populateContentAdView(NativeContentAd nativeContentAd,
                                       NativeContentAdView adView) {

        NativeContentAdView contentAdView = adView;


        ((TextView) contentAdView.getHeadlineView())
                .setText(nativeContentAd.getHeadline());

        ((TextView) contentAdView.getBodyView())
                .setText(nativeContentAd.getBody());

        ((TextView) contentAdView.getCallToActionView())
                .setText(nativeContentAd.getCallToAction());


        ((TextView) contentAdView.getAdvertiserView())
                .setText(nativeContentAd.getAdvertiser());


        // Only the first image is shown. When there is none, the image view keeps whatever it held
        // before.
        List<NativeAd.Image> images = nativeContentAd.getImages();

        if (images.size() > 0) {
            ((ImageView) contentAdView.getImageView())
                    .setImageDrawable(images.get(0).getDrawable());
        }

        // The logo is optional, so hide its view when the ad has none.
        NativeAd.Image logoImage = nativeContentAd.getLogo();

        if (logoImage == null) {
            // INVISIBLE rather than GONE keeps the logo's space, so the layout keeps its size
            // between ads.
            contentAdView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) contentAdView.getLogoView())
                    .setImageDrawable(logoImage.getDrawable());
            // Made visible explicitly because a reused view may have been hidden by an earlier ad
            // that had no logo.
            contentAdView.getLogoView().setVisibility(View.VISIBLE);
        }

        // Assign native ad object to the native view.
        adView.setNativeAd(nativeContentAd);
    }

    private void populateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd,
                                          NativeAppInstallAdView adView) {

        NativeAppInstallAdView appInstallAdView = adView;

        // Some assets are guaranteed to be in every NativeAppInstallAd.
        ((ImageView) appInstallAdView.getIconView()).setImageDrawable(
                nativeAppInstallAd.getIcon().getDrawable());

        ((TextView) appInstallAdView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());

        ((TextView) appInstallAdView.getBodyView()).setText(nativeAppInstallAd.getBody());

        ((Button) appInstallAdView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());

        // These assets aren't guaranteed to be in every NativeAppInstallAd, so it's important to
        // check before trying to display them.
        if (nativeAppInstallAd.getPrice() == null) {
            // Each optional asset is hidden when absent and shown when present, so a reused view
            // never displays a price, store or rating left from a previous ad.
            appInstallAdView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            appInstallAdView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) appInstallAdView.getPriceView()).setText(nativeAppInstallAd.getPrice());
        }

        if (nativeAppInstallAd.getStore() == null) {
            appInstallAdView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            appInstallAdView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) appInstallAdView.getStoreView()).setText(nativeAppInstallAd.getStore());
        }
        if (nativeAppInstallAd.getStarRating() == null) {
            appInstallAdView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) appInstallAdView.getStarRatingView()).setRating(nativeAppInstallAd.getStarRating().floatValue());
            appInstallAdView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        // Assign native ad object to the native view.
        adView.setNativeAd(nativeAppInstallAd);
    }


}
