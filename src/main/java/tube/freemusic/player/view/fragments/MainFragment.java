/*
 * Builds the main tabbed screen: a ViewPager filled by ViewPagerAdapter and shown through a
 * SmartTabLayout, plus a SlidingTabLayout that is wired to the same pager but hidden. One
 * PageChangeHandler is shared by both tab strips; it records the selected page in currentTab and
 * asks MainActivity to update its menu for that page. The add-playlist menu item opens a dialog
 * that lists playlists from the application-wide playlists data provider, where the user can
 * create, remove or pick a playlist. Picking one loads its tracks in a DBTask, sorts them by
 * order, passes them to the playlist tracks provider, saves the playlist id in SettingsManager and
 * refreshes PlaylistsFragment.
 */
package tube.freemusic.player.view.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import tube.freemusic.mp3player.R;
import tube.freemusic.player.TubeApplication;
import tube.freemusic.player.model.PlayListVideo;
import tube.freemusic.player.model.Playlist;
import tube.freemusic.player.repository.DBTask;
import tube.freemusic.player.utils.SettingsManager;
import tube.freemusic.player.utils.Utils;
import tube.freemusic.player.view.activity.MainActivity;
import tube.freemusic.player.view.design.SlidingTabLayout;
import tube.freemusic.player.view.design.ViewPagerAdapter;

public class MainFragment extends FragmentEx {


    private ViewPagerAdapter adapter;
    private SlidingTabLayout tabs;
    private ViewPager pager;
    /**
     * Index of the last selected page, starting at 0; it is written only by
     * PageChangeHandler.onPageSelected.
     */
    private int currentTab = 0;

    public MainFragment() {

    }

    /**
     * Reads the pager's live position rather than currentTab, and returns 0 until onCreateView has
     * created the pager.
     */
    public int getFragmentIndex(){
        if (pager != null) {
            return pager.getCurrentItem();
        }
        return 0;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without this call the fragment would not receive menu events in onOptionsItemSelected.
        setHasOptionsMenu(true);
        View view = mLayoutInflater.inflate(R.layout.tabs_fragment, container, false);

        // Uses the child fragment manager, so the tab pages are nested fragments owned by this
        // fragment.
        adapter =  new ViewPagerAdapter(mMainActivity,getChildFragmentManager());
        pager = (ViewPager) view.findViewById(R.id.pager);
        pager.setAdapter(adapter);
        // Keeps up to three pages on each side of the current one alive, so they are not destroyed
        // and rebuilt while swiping.
        pager.setOffscreenPageLimit(3);

        tabs = (SlidingTabLayout)view.findViewById(R.id.tabs);
        tabs.setDistributeEvenly(true);

        // Lastly, we must actually populate the tabs
        tabs.setCustomTabView(R.layout.custom_tab);

        // Paints the selection indicator white for every tab.
        tabs.setCustomTabColorizer(new IndicatorColorizer());


        // Setting the ViewPager For the SlidingTabsLayout
        tabs.setViewPager(pager);
        // Both tab strips get this one handler instance, so a page change reported by either
        // updates currentTab and the menu in the same way.
        PageChangeHandler pageChangeHandler = new PageChangeHandler();
        tabs.setOnPageChangeListener(pageChangeHandler);

        // The SlidingTabLayout stays configured but hidden; the SmartTabLayout below is the strip
        // the user sees.
        tabs.setVisibility(View.GONE);

        SmartTabLayout viewPagerTab = (SmartTabLayout) view.findViewById(R.id.viewpagertab);
        viewPagerTab.setViewPager(pager);
        viewPagerTab.setOnPageChangeListener(pageChangeHandler);


        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only menu_add_playlist is consumed here by returning true; every other item goes to the
        // superclass.
        switch (item.getItemId()) {

            case R.id.menu_add_playlist:{
                showPlaylistDialog();
                return true;
            }

            default: {
                return super.onOptionsItemSelected(item);
            }

        }



    }

    /**
     * Builds a new dialog on each call. A name typed in the edit box becomes a playlist either
     * through the keyboard's Done action or through imgAdd. Each row of the list can be tapped to
     * load that playlist.
     */
    public void showPlaylistDialog() {



        final AlertDialog.Builder builder = new AlertDialog.Builder(mMainActivity);
        // Inflated with a null parent because the dialog supplies the container once setView is
        // called.
        View rv = mLayoutInflater.inflate(R.layout.playlist_dialog, null);



        final EditText newPlaylistEdit = (EditText) rv.findViewById(R.id.new_playlist_edit);
        final View closeButton = rv.findViewById(R.id.close_button);
        final View moreButton = rv.findViewById(R.id.more_button);
        final ImageView imgAdd = (ImageView) rv.findViewById(R.id.imgAddPlayList);


        final ListView playlists = (ListView) rv.findViewById(R.id.playlists);
        final PlaylistDialogAdapter adapter = new PlaylistDialogAdapter();
        playlists.setAdapter(adapter);

        newPlaylistEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action creates a playlist, and only from a name that isn't empty.
                // Other actions return false so the keyboard still handles them.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Done on an empty box is consumed but creates nothing, so the keyboard does
                    // not act on it.
                    if (v.getText().length() == 0) {
                        return true;
                    }
                    //Clicked
                    Playlist playlist = new Playlist();
                    // A new playlist starts with id -1L and a count of 0, and addPlaylist on the
                    // provider decides how it is stored.
                    playlist.id = -1L;
                    playlist.name = v.getText().toString();
                    playlist.video_count = 0L;

                    TubeApplication.getPlaylistsDataProvider().addPlaylist(playlist);
                    // The adapter reads its count straight from the provider, so this redraw picks
                    // up the added playlist.
                    adapter.notifyDataSetChanged();

                    // Clears the box for the next name. The interstitial is shown only when a
                    // MainActivity instance exists.
                    v.setText("");
                    if (MainActivity.getInstance() != null ){
                        MainActivity.getInstance().showInterstitial();
                    }
                    return true;
                }
                return false;
            }
        });

        builder.setView(rv);

        imgAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same creation path as the Done action, but an empty box is silently ignored
                // here.
                if (newPlaylistEdit.getText().toString().length() > 0){
                    //Clicked
                    Playlist playlist = new Playlist();
                    playlist.id = -1L;
                    playlist.name = newPlaylistEdit.getText().toString();
                    playlist.video_count = 0L;

                    TubeApplication.getPlaylistsDataProvider().addPlaylist(playlist);
                    adapter.notifyDataSetChanged();

                    newPlaylistEdit.setText("");
                    if (MainActivity.getInstance() != null ){
                        MainActivity.getInstance().showInterstitial();
                    }
                }
            }
        });

        final AlertDialog dialog = builder.create();
        // On dismiss, pending Picasso loads for the rows are cancelled and their images cleared,
        // so a late load does not land in a row of a closed dialog.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                // Covers only the child views the ListView currently holds, which are the rows
                // that are laid out.
                for (int i = 0; i < playlists.getChildCount(); i++) {
                    View childView = playlists.getChildAt(i);
                    ImageView imageView = (ImageView) childView.findViewById(R.id.artwork_image);

                    //Cancel the setting of previous images
                    if (imageView != null) {
                        TubeApplication.getPicasso().cancelRequest(imageView);
                        imageView.setImageBitmap(null);
                    }
                }

            }
        });

        dialog.show();

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Flips the remove buttons on or off for every row at once.
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.toggleShowRemoveButtons();
            }
        });


        playlists.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the provider directly, the same index getView uses, because
                // the adapter's own getItem returns null.
                final Playlist playlist = TubeApplication.getPlaylistsDataProvider().getItem(position);
                dialog.dismiss();

                // The dialog closes first, and the tracks are loaded afterwards: getData fills the
                // tracks field, and onDataReceived then publishes it.
                new DBTask(){


                    private List<PlayListVideo> tracks;

                    @Override
                    public void getData() {

                        tracks = PlayListVideo.getYoutubeVideos(playlist.id);
                        Collections.sort(tracks, new VideoOrderComparator());
                    }




                    // Sorts ascending by order using comparisons rather than subtraction. For
                    // example, orders 3, 1, 2 become 1, 2, 3; equal orders return 0.
                    class VideoOrderComparator implements Comparator<PlayListVideo> {
                        @Override
                        public int compare(PlayListVideo lhs, PlayListVideo rhs) {
                            if (lhs.order < rhs.order){
                                return -1;
                            }else if (lhs.order > rhs.order){
                                return 1;
                            }else{
                                return 0;
                            }
                        }
                    }


                    @Override
                    public void onDataReceived() {
                        // Saving the id lets later reloads, such as the one after a playlist is
                        // removed in getView, fetch the tracks of this same playlist. The refresh
                        // does nothing if PlaylistsFragment has no live view.
                        TubeApplication.getPlaylistTracksDataProvider().setData(tracks);
                        SettingsManager.setPlaylistID(playlist.id);
                        PlaylistsFragment.refreshData();
                    }
                }.execute();
            }
        });

    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void setCurrentTab(int currentTab) {

    }

    /**
     * Reads everything from the playlists data provider at bind time, so notifyDataSetChanged is
     * enough to show additions and removals.
     */
    public class PlaylistDialogAdapter extends BaseAdapter {


        /**
         * One flag shared by all rows, false at first, and flipped only by
         * toggleShowRemoveButtons.
         */
        private boolean mShowRemoveButtons;

        public void toggleShowRemoveButtons() {
            mShowRemoveButtons = !mShowRemoveButtons;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return TubeApplication.getPlaylistsDataProvider().getCount() ;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final Playlist playlist = TubeApplication.getPlaylistsDataProvider().getItem(position);
            final View playlistDialogItem;
            // Reuses a recycled row when the ListView offers one, and otherwise inflates a new
            // row.
            if (convertView == null) {
                playlistDialogItem = MainFragment.this.mLayoutInflater.inflate(R.layout.playlist_dialog_item, parent, false);
            } else {
                playlistDialogItem = convertView;
            }
            View removeButton = playlistDialogItem.findViewById(R.id.remove_button);
            // Visibility is set on every bind because a recycled row may still carry the state of
            // its previous binding.
            if (mShowRemoveButtons) {
                removeButton.setVisibility(View.VISIBLE);
            } else {
                removeButton.setVisibility(View.GONE);
            }

            TextView title = (TextView) playlistDialogItem.findViewById(R.id.text_title);
            TextView text_count = (TextView) playlistDialogItem.findViewById(R.id.text_count);


            // A new listener is set on each bind so it captures this row's playlist rather than
            // the one a recycled row showed before.
            removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TubeApplication.getPlaylistsDataProvider().removePlaylist(playlist);
                    PlaylistDialogAdapter.this.notifyDataSetChanged();

                    // After the removal, the tracks of the playlist id saved in SettingsManager
                    // are reloaded and PlaylistsFragment is refreshed. This reload runs
                    // synchronously in the click handler.
                    TubeApplication.getPlaylistTracksDataProvider().setData(PlayListVideo.getYoutubeVideos(SettingsManager.getPlaylistID()));
                    PlaylistsFragment.refreshData();
                    if (MainActivity.getInstance() != null ){
                        MainActivity.getInstance().showInterstitial();
                    }
                }
            });


            //Download the album artwork
            ImageView artworkImage = (ImageView) playlistDialogItem.findViewById(R.id.artwork_image);
            // Cancels any load still pending for this recycled image view and blanks it, so the
            // previous row's artwork cannot appear here.
            TubeApplication.getPicasso().cancelRequest(artworkImage);
            artworkImage.setImageBitmap(null);
            title.setText(playlist.name);
            // A count of 5, for example, shows as "5 Songs".
            text_count.setText(playlist.video_count + " Songs");

            String imageUrl = playlist.thumbnail;
            // 50 dp is converted to pixels, and the artwork is resized to that square and then
            // center-cropped.
            int sizeInPx = (int) Utils.dpToPx(50);

            // With a null or empty thumbnail, the artwork stays blank from the clear above.
            if (imageUrl != null && imageUrl.length() > 0){
                TubeApplication.getPicasso().load(imageUrl)
                        .resize(sizeInPx, sizeInPx)
                        .centerCrop()
                        .into(artworkImage);

            }
            return playlistDialogItem;
        }
    }

    class PageChangeHandler implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            currentTab = position;
            ((MainActivity)mMainActivity).handleMenuChanges(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

    }

    class IndicatorColorizer implements  SlidingTabLayout.TabColorizer{
        @Override
        public int getIndicatorColor(int position) {
            return Color.WHITE;
        }
    }

}
