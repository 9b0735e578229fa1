/*
 * Runs the app's main screen. It swaps a main, a search and a genre fragment in one container,
 * keeps the toolbar items in step with the main fragment's tab, and wires a side drawer to email,
 * settings, the store page, a float-player size chooser and a playlist import. The import chains
 * several steps: Google sign-in stores the account email and reconnects the API client,
 * onConnected fetches a token and the account's playlists in the background into a picker, and the
 * picked entry is downloaded page by page into a new local playlist. Facebook banner and
 * interstitial ads are loaded at creation, with an AdMob banner used when the Facebook banner
 * errors. Static fields share the live instance and lifecycle flags with other classes.
 */
package tube.freemusic.player.view.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ajts.androidmads.fontutils.FontUtils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.Channel;
import com.google.api.services.youtube.model.ChannelListResponse;
import com.google.api.services.youtube.model.PlaylistListResponse;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.mikepenz.materialdrawer.Drawer;

import cz.msebera.android.httpclient.Header;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import tube.freemusic.mp3player.R;
import tube.freemusic.player.TubeApplication;
import tube.freemusic.player.controller.GetPlayListVideos;
import tube.freemusic.player.entity.YouTubeAPI;
import tube.freemusic.player.entity.YouTubeVideo;
import tube.freemusic.player.model.PlayListVideo;
import tube.freemusic.player.model.Playlist;
import tube.freemusic.player.model.RecentVideo;
import tube.freemusic.player.moreapps.activity.AppListActivity;
import tube.freemusic.player.moreapps.utils.CommanUtils;
import tube.freemusic.player.player.PlayerService;
import tube.freemusic.player.utils.HttpUtil;
import tube.freemusic.player.utils.Logger;
import tube.freemusic.player.utils.Notice;
import tube.freemusic.player.utils.SettingsManager;
import tube.freemusic.player.utils.SharedPrefranceUtils;
import tube.freemusic.player.utils.StringUtil;
import tube.freemusic.player.utils.Utils;
import tube.freemusic.player.view.adapter.ImportPlayListAdapter;
import tube.freemusic.player.view.fragments.GenreFragment;
import tube.freemusic.player.view.fragments.MainFragment;
import tube.freemusic.player.view.fragments.RecentViewFragment;
import tube.freemusic.player.view.fragments.SearchFragment;

/**
 * Acts as its own listener for the Google API client's connection events, runtime permission
 * results and clicks in the playlist import picker.
 */
public class MainActivity extends AppCompatActivity implements
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        ActivityCompat.OnRequestPermissionsResultCallback, ImportPlayListAdapter.OnPlayListItemClickedListener {

    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null whenever no instance
     * is alive.
     */
    private static MainActivity mainActivity;
    /**
     * The three keys below are written by onSaveInstanceState and read back by initFragments, so
     * they must stay identical in both places.
     */
    private static final String MAIN_FRAGMENT = "MainActivity.MainFragment";
    private static final String SEARCH_FRAGMENT = "MainActivity.SearchFragment";
    private static final String GENRE_FRAGMENT = "MainActivity.GenreFragment";

    /**
     * Stays null until onCreateOptionsMenu runs; onBackPressed and the query listener use it.
     */
    public SearchView searchView;
    /**
     * Replaced by loadFbAd each time the previous ad is dismissed, so every show uses a newly
     * loaded ad.
     */
    public InterstitialAd interstitialAd;

    /**
     * Request codes passed to startActivityForResult; onActivityResult does not check them and
     * treats every result as a possible sign-in result.
     */
    private static final int RC_SIGN_IN = 0x64;
    private static final int REQ_SIGN_IN_REQUIRED = 0xD970;

    /**
     * One adapter reused by every import dialog. showImportPlaylistDialog clears it, and
     * appendPlayList fills it from the background task.
     */
    ImportPlayListAdapter importPlayListAdapter = new ImportPlayListAdapter();
    private AlertDialog importPlaylistDialog;
    /**
     * Both resolve flags are saved in onSaveInstanceState and restored by setupGoogleApiClient, so
     * they survive recreation.
     */
    private boolean mIsResolving = false;
    private boolean mShouldResolve = false;
    /**
     * Account email from the last successful sign-in. handleSignInResult sets it before connecting
     * the client, and GetAccessToken requests the token for it.
     */
    private String mEmail;
    /**
     * True while a resolution started by resolveSignInError is pending; onConnectionFailed ignores
     * new failures in the meantime.
     */
    private boolean mIntentInProgress;
    private ConnectionResult mConnectionResult;
    private boolean signedInUser;
    private static final int RC_PERM_GET_ACCOUNTS = 2;
    /**
     * GoogleAuthUtil.getToken takes the "oauth2:" prefix followed by space-separated scopes and
     * returns an OAuth2 access token for them.
     */
    public static final String SCOPE =
            "oauth2:profile https://www.googleapis.com/auth/youtube https://www.googleapis.com/auth/youtube.upload email";

    private static final String KEY_SHOULD_RESOLVE = "should_resolve";
    private static final String KEY_IS_RESOLVING = "is_resolving";

    /**
     * True from onStart until onDestroy. It is not cleared in onStop, so it stays true while the
     * activity is stopped but alive.
     */
    public static boolean active = false;
    /**
     * Cleared on every resume and set again only when back leaves the activity with an empty
     * fragment back stack.
     */
    public static boolean isPauseWithBackButton = true;

    /**
     * Cleared on every pause.
     */
    public static boolean isJustCloseAds = false;

    public static boolean isShowAdsStartApp = false;


    public static MainActivity getInstance() {
        return mainActivity;
    }

    /**
     * The menu items below stay null until onCreateOptionsMenu, which is why handleMenuChanges
     * checks each one before use; onResume can call it first.
     */
    private MenuItem searchItem;

    private MenuItem playItem;

    private MenuItem removeAllRecentItem;
    private MenuItem addPlayListItem;

    /**
     * The fragment last passed to switchToFragment or switchToFragmentWithTag, or reset after a
     * search collapse or back press. Back handling branches on its type.
     */
    private Fragment currentFragment;
    private MainFragment mainFragment;
    private SearchFragment searchVideoGridFragment;
    private GenreFragment genreFragment;
    private Drawer materialDrawer;

    @BindView(R.id.fragment_container)
    FrameLayout fragmentContainer;

    /**
     * Kept so that setupGoogleApiClient and initFragments, which run later in onCreate, can read
     * the restored state.
     */
    private Bundle savedInstanceState;
    /**
     * Only looked up when the Facebook banner reports an error.
     */
    AdView adView;

    private GoogleApiClient mGoogleApiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_new);
        // Must be stored before initFragments and setupGoogleApiClient below, because both read
        // the field rather than a parameter.
        this.savedInstanceState = savedInstanceState;
        // Binding fills fragmentContainer, which initFragments checks; without it no fragment
        // would be shown.
        ButterKnife.bind(this);
        // Starts an asynchronous region lookup; the region is saved later, when the response
        // arrives.
        setRegionCode();
        mainActivity = this;
        initFragments();
        setupToolbar();
        setupGoogleApiClient();
        loadBannerAd();
        loadFbAd();
        // The drawer toggle needs the toolbar created by setupToolbar above, so this block must
        // stay after it.
        drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // syncState matches the hamburger icon to the drawer's current open or closed state.
        toggle.syncState();
        navigationView = findViewById(R.id.nav_view);
        navigationView.setItemTextColor(ColorStateList.valueOf(Color.BLACK));
        txt_left_menu_contactus = navigationView.findViewById(R.id.txt_left_menu_contactus);
        txt_left_menu_player_size = navigationView.findViewById(R.id.txt_left_menu_player_size);
        txt_left_menu_moreapps = navigationView.findViewById(R.id.txt_left_menu_moreapps);
        txt_left_menu_rateus = navigationView.findViewById(R.id.txt_left_menu_rateus);
        txt_left_menu_setting = navigationView.findViewById(R.id.txt_left_menu_setting);
        txt_left_menu_import = navigationView.findViewById(R.id.txt_left_menu_import);
        closeVideoOnTime();
        // The rating prompt counter goes up once per launch until the user taps "rate". At 10 the
        // dialog opens, and openRateDialog resets the count to 1. From 1, nine launches raise it
        // back to 10, so the prompt appears on every tenth launch.
        if (!SharedPrefranceUtils.getClickReview(this)) {
            if (SharedPrefranceUtils.getDialogCount(this) == 10) {
                openRateDialog();
            } else {
                SharedPrefranceUtils.setDialogCount(this, SharedPrefranceUtils.getDialogCount(this) + 1);
            }
        }

        // Needs the six drawer text views found just above.
        initLeftMenu();
    }


    public void closeVideoOnTime() {
    }

    /**
     * Applies the bold font to every drawer entry and attaches its click action. Each action
     * closes the drawer before it starts anything, so the drawer is not left open behind the new
     * screen or dialog.
     */
    private void initLeftMenu() {
        commanUtils = new CommanUtils(this);
        fontUtils = new FontUtils();
        fontUtils.applyFontToView(txt_left_menu_contactus, commanUtils.bold());
        fontUtils.applyFontToView(txt_left_menu_player_size, commanUtils.bold());
        fontUtils.applyFontToView(txt_left_menu_moreapps, commanUtils.bold());
        fontUtils.applyFontToView(txt_left_menu_rateus, commanUtils.bold());
        fontUtils.applyFontToView(txt_left_menu_setting, commanUtils.bold());
        fontUtils.applyFontToView(txt_left_menu_import, commanUtils.bold());
        txt_left_menu_contactus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.closeDrawer(Gravity.START);
                // ACTION_SENDTO with a mailto URI limits the chooser to email apps; the address
                // and subject come from string resources.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", MainActivity.this.getResources().getString(R.string.contact_us_email), null));
                intent.putExtra(Intent.EXTRA_SUBJECT, MainActivity.this.getResources().getString(R.string.reposrt));
                startActivity(Intent.createChooser(intent, "Send email..."));
            }
        });
        txt_left_menu_player_size.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.closeDrawer(Gravity.START);
                openPlayerSizeDialog();
            }
        });
        txt_left_menu_moreapps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.closeDrawer(Gravity.START);
                Intent intent = new Intent(MainActivity.this, AppListActivity.class);
                startActivity(intent);
            }
        });
        txt_left_menu_rateus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.closeDrawer(Gravity.START);
                // The market scheme with this package's name opens the app's own store page.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + MainActivity.this.getApplicationContext().getPackageName())));
            }
        });
        txt_left_menu_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.closeDrawer(Gravity.START);
                Intent intent = new Intent(MainActivity.this, PreferencesActivity.class);
                startActivity(intent);
            }
        });
        txt_left_menu_import.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.closeDrawer(Gravity.START);
                // Import starts with the Google sign-in screen; the flow continues in
                // onActivityResult when that screen returns.
                googlePlusLogin();
            }
        });
    }

    com.facebook.ads.AdView fbBanner;

    /**
     * Adds the Facebook banner to the container right away. Only if that banner errors does the
     * AdMob view from the layout load an ad, become visible when it loads and hide if it fails.
     */
    private void loadBannerAd() {
        fbBanner = new com.facebook.ads.AdView(this, getResources().getString(R.string.facebook_banner_id), AdSize.BANNER_HEIGHT_50);

        // Find the Ad Container
        LinearLayout adContainer = findViewById(R.id.banner_container);

        // Add the ad view to your activity layout
        adContainer.addView(fbBanner);
        fbBanner.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d("==== fb banner ;- ", adError.getErrorMessage());
                adView = findViewById(R.id.adView);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
                adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdLoaded() {
                        Log.d("==== Admob banner ;- ", "on loaded");
                        super.onAdLoaded();
                        adView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        Log.d("====Admob banner ;- ", "" + errorCode);
                        adView.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d("==== fb banner ;- ", "on loaded");
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        // The load starts only after the listener is attached, so no result callback can be
        // missed.
        fbBanner.loadAd();


    }

    CommanUtils commanUtils;
    FontUtils fontUtils;
    DrawerLayout drawer;
    NavigationView navigationView;
    TextView txt_left_menu_contactus, txt_left_menu_moreapps, txt_left_menu_player_size,
            txt_left_menu_setting, txt_left_menu_rateus, txt_left_menu_import;

    /**
     * Holds the size dialog's selection between the radio-button callback and the OK callback.
     */
    int checkedItem;

    /**
     * Opens a single-choice dialog with four float-player sizes. It saves the choice only on OK
     * and rebuilds a running popup so it takes the new size at once.
     */
    private void openPlayerSizeDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.PlayerSizeDialogTheme);
        alertDialog.setTitle(R.string.pref_popup_player_size);
        String[] items = {"1x Float Player", "2x Float Player", "3x Float Player", "4x Float Player"};
        // The saved popup size is used directly as the checked index, so it is expected to be in
        // 0..3.
        checkedItem = SettingsManager.getPopupSize();
        alertDialog.setSingleChoiceItems(items, checkedItem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                Log.d("==== which :- ", "" + which);
                // Only records the choice; Cancel or dismissing the dialog discards it without
                // saving.
                checkedItem = which;
            }
        });
        // Maps the list index to the stored value one to one; picking "3x Float Player" (index 2)
        // stores 2.
        final int[] playerSizes = new int[]{0, 1, 2, 3};
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                Log.d("===== Popup Size :- ", "" + playerSizes[checkedItem]);
                SettingsManager.setPopupSize(playerSizes[checkedItem]);
                // The popup window is rebuilt only if the player service is both running and has a
                // live instance; otherwise the new size is only saved.
                if (TubeApplication.isServiceRunning(PlayerService.class) && TubeApplication.getPlayerService() != null) {
                    PlayerService.setupPopupWindow();
                }
            }
        });
        alertDialog.setNegativeButton("Cancel", null);
        AlertDialog dialog = alertDialog.create();
        dialog.show();
    }

    /**
     * Restores the resolve flags and builds a client for Google sign-in with email. It does not
     * connect; the client connects only after a successful sign-in in handleSignInResult.
     */
    private void setupGoogleApiClient() {
        if (savedInstanceState != null) {
            mIsResolving = savedInstanceState.getBoolean(KEY_IS_RESOLVING);
            mShouldResolve = savedInstanceState.getBoolean(KEY_SHOULD_RESOLVE);
        }
        GoogleSignInOptions gso = new GoogleSignInOptions
                .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail().build();
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }


    Toolbar toolbar;

    /**
     * Makes the toolbar the action bar; this also has to happen before the drawer toggle is
     * created.
     */
    private void setupToolbar() {
        Logger.LogAssert("SetupToolbar");

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Tube Music Player");
    }

    /**
     * Plays the first track of the current playlist and records it as recent. An empty playlist
     * does nothing.
     */
    public void startPlayList() {
        if (TubeApplication.getPlaylistTracksDataProvider().getCount() != 0) {
            // Final so the service connection callback below can start the same video once binding
            // completes.
            final YouTubeVideo youTubeVideo = TubeApplication.getPlaylistTracksDataProvider()
                    .getItem(0).getYoutubeVideo();
            // With no service instance yet, the service is started as well as bound, so it keeps
            // running after unbinding, and playback starts in onServiceConnected.
            if (TubeApplication.getPlayerService() == null) {
                Intent intent = new Intent(TubeApplication.getContext(), PlayerService.class);
                intent.setAction("tube.mp3.player.action.startforeground");
                TubeApplication.getContext().startService(intent);
                TubeApplication.getContext().bindService(intent, new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                        PlayerService.getPlayerService().startVideo(youTubeVideo);
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName componentName) {
                        // Unbinds when the connection drops.
                        TubeApplication.getContext().unbindService(this);
                    }
                }, Context.BIND_NOT_FOREGROUND);
            } else {
                PlayerService.getPlayerService().startVideo(youTubeVideo);
            }
            // The recent entry is added at once, even before an asynchronous bind completes.
            RecentVideo recentVideo = new RecentVideo();
            recentVideo.initWithYoutubeVideo(youTubeVideo);
            TubeApplication.getRecentDataProvider().addVideo(recentVideo);
        }
    }

    /**
     * Drives the search box. Submits pass the keyword to the search fragment; each keystroke
     * fetches suggestions.
     */
    SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {

        @Override
        public boolean onQueryTextSubmit(String query) {
            // Returning false for queries shorter than 3 characters leaves the submit unhandled,
            // so no search runs.
            if (query.length() < 3) {
                return false;
            }
            // The keyword is passed on only while a fragment tagged "SearchFragment" exists;
            // otherwise the submit is consumed with no effect.
            if (getSupportFragmentManager().findFragmentByTag("SearchFragment") != null) {
                try {
                    SearchFragment.setKeyword(query);
                    if (SearchFragment.searchedCount % 2 == 0) {
                        getInstance();
                    }
                } catch (Exception e) {
                }
                // Hides the soft keyboard after a submit so the results are not covered.
                InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
            }
            return true;
        }

        @Override
        public boolean onQueryTextChange(String query) {

            try {

                // The query is URL-encoded as UTF-8 so spaces and symbols survive in the request
                // URL.
                HttpUtil.get("https://suggestqueries.google.com/complete/search?client=firefox&ds=yt&q=" + URLEncoder.encode(query, "UTF-8"), new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        String result = StringUtil.escapeString(new String(responseBody));

                        // For a body like ["abc",["abc one","abc two"]], searching for '[' from
                        // index 1 skips the outer bracket and finds the inner one at 7. The
                        // substring from 8 to length-2 drops the closing "]]" and leaves "abc
                        // one","abc two".
                        result = result.substring(result.indexOf("[", 1) + 1, result.length() - 2);
                        result = decodeUnicode(result);

                        // Splitting on commas also splits a suggestion that contains a comma.
                        ArrayList<String> suggestion = new ArrayList<String>(Arrays.asList(result.split(",")));
                        Logger.log(result);
                        suggestion = StringUtil.removeQuoteString(suggestion);
                        Logger.log("paramString:" + result);
                        // Hands the list to the search fragment through a static setter, so a
                        // search fragment must be able to take it at any time.
                        SearchFragment.setSuggestion(suggestion);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Whether or not the permission was granted, the client reconnects; on a grant it is first
        // disconnected so the connect starts again.
        if (requestCode == RC_PERM_GET_ACCOUNTS) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mGoogleApiClient.disconnect();
            }
            mGoogleApiClient.connect();
        }
    }

    public void showInterstitial() {
        TubeApplication.getYoutubePlayer();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The main fragment is saved whenever it exists. Search and genre are saved only while
        // visible, which also means they are added to the manager, as putFragment needs.
        if (mainFragment != null)
            getSupportFragmentManager().putFragment(outState, MAIN_FRAGMENT, mainFragment);
        if (searchVideoGridFragment != null && searchVideoGridFragment.isVisible())
            getSupportFragmentManager().putFragment(outState, SEARCH_FRAGMENT, searchVideoGridFragment);
        if (genreFragment != null && genreFragment.isVisible()) {
            getSupportFragmentManager().putFragment(outState, GENRE_FRAGMENT, genreFragment);
        }
        // Saved so that setupGoogleApiClient can restore the flags after recreation.
        outState.putBoolean(KEY_IS_RESOLVING, mIsResolving);
        outState.putBoolean(KEY_SHOULD_RESOLVE, mShouldResolve);
        super.onSaveInstanceState(outState);
    }

    private void initFragments() {
        // Without the container in the layout, no fragment is restored or created.
        if (fragmentContainer != null) {
            if (savedInstanceState != null) {
                // Restores references to fragments the manager recreated itself. Only keys
                // actually saved are found, so search and genre stay null unless they were
                // visible.
                if (getSupportFragmentManager().getFragment(savedInstanceState, MAIN_FRAGMENT) != null)
                    mainFragment = (MainFragment) getSupportFragmentManager().getFragment(savedInstanceState, MAIN_FRAGMENT);
                if (getSupportFragmentManager().getFragment(savedInstanceState, SEARCH_FRAGMENT) != null)
                    searchVideoGridFragment = (SearchFragment) getSupportFragmentManager().getFragment(savedInstanceState, SEARCH_FRAGMENT);
                if (getSupportFragmentManager().getFragment(savedInstanceState, GENRE_FRAGMENT) != null)
                    genreFragment = (GenreFragment) getSupportFragmentManager().getFragment(savedInstanceState, GENRE_FRAGMENT);
            }
            // A new main fragment is created and shown only when none was restored, so recreation
            // does not stack a second copy on top.
            if (mainFragment == null) {
                mainFragment = new MainFragment();
                switchToFragment(mainFragment);
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("===== on ", " onResume ");
        // Resets the toolbar items to the state for tab 0.
        handleMenuChanges(0);
        isPauseWithBackButton = false;
        // When another part of the app has cleared Utils.wasScreenOn_Utils, the activity finishes
        // on this resume and sets the flag back, so the next resume goes on normally.
        if (!Utils.wasScreenOn_Utils) {
            finish();
            Utils.wasScreenOn_Utils = true;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d("===== on ", " Restart ");
    }

    @Override
    public void onStart() {
        super.onStart();
        active = true;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Logger.LogAssert("onCreateOptionsMenu");
        getMenuInflater().inflate(R.menu.main_activity_menu, menu);
        addPlayListItem = menu.findItem(R.id.menu_add_playlist);
        playItem = menu.findItem(R.id.menu_start_playlist);
        searchItem = menu.findItem(R.id.menu_search);
        playItem.setVisible(false);
        searchItem.setVisible(true);
        removeAllRecentItem = menu.findItem(R.id.menu_remove_recent);
        // Relies on mainFragment having been created in initFragments; menu visibility follows the
        // main fragment's current tab.
        handleMenuChanges(mainFragment.getCurrentTab());
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);

        searchView.setFocusable(true);
        // Without a maximum width of Integer.MAX_VALUE, the expanded search view is capped and
        // does not fill the toolbar.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setOnQueryTextListener(queryListener);
        // Expanding the search item opens a search fragment. Collapsing it pops that fragment and
        // points currentFragment back at the genre fragment, if one is tagged, or else at the main
        // fragment.
        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                Logger.log("onMenuItemActionExpand");
                // Checks both the tag and currentFragment so a second search fragment is not
                // pushed when one is already showing.
                if (getSupportFragmentManager().findFragmentByTag("SearchFragment") == null
                        && !(currentFragment instanceof SearchFragment)) {
                    searchVideoGridFragment = new SearchFragment();
                    switchToFragmentWithTag(searchVideoGridFragment, "SearchFragment");
                }
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                Logger.log("onMenuItemActionCollapse");
                getSupportFragmentManager().popBackStack();
                if (getSupportFragmentManager().findFragmentByTag("GenreFragment") != null) {
                    currentFragment = genreFragment;
                } else {
                    currentFragment = mainFragment;
                }
                return true;
            }
        });
        // Runs only when the menu is rebuilt while a search fragment exists, and it decides
        // whether to show an interstitial instead of re-expanding the search box.
        if (getSupportFragmentManager().findFragmentByTag("SearchFragment") != null) {
            // Utils.searchAds counts these rebuilds. At 0 a loaded ad shows and the count becomes
            // 1. From 1 to 4 it only increments and re-expands. At 5 a loaded ad shows and the
            // count resets to 1. So after the first ad, one shows every fifth time. If no ad is
            // loaded at 0 or 5, the count stays and the next rebuild tries again.
            if (Utils.searchAds == 0) {
                if (interstitialAd.isAdLoaded()) {
                    Utils.searchAds++;
                    // The search box is not expanded here; onInterstitialDismissed expands it
                    // after the ad closes.
                    interstitialAd.show();
                } else {
                    searchItem.expandActionView();
                }
            } else if (Utils.searchAds == 5) {
                if (interstitialAd.isAdLoaded()) {
                    Utils.searchAds = 1;
                    interstitialAd.show();
                } else {
                    searchItem.expandActionView();
                }
            } else {
                Utils.searchAds++;
                searchItem.expandActionView();
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Walks the string once. A backslash followed by u and four hex digits becomes one char. \t,
     * \r, \n and \f become those control characters. A backslash before any other char keeps only
     * that char, so \" gives ". Non-hex digits throw IllegalArgumentException, and an escape cut
     * off at the end throws from charAt.
     */
    private static String decodeUnicode(String theString) {
        char aChar;
        int len = theString.length();
        StringBuffer outBuffer = new StringBuffer(len);
        for (int x = 0; x < len; ) {
            aChar = theString.charAt(x++);
            if (aChar == '\\') {
                aChar = theString.charAt(x++);
                if (aChar == 'u') {
                    // Read the xxxx
                    int value = 0;
                    for (int i = 0; i < 4; i++) {
                        aChar = theString.charAt(x++);
                        switch (aChar) {
                            case '0':
                            case '1':
                            case '2':
                            case '3':
                            case '4':
                            case '5':
                            case '6':
                            case '7':
                            case '8':
                            case '9':
                                // Each hex digit shifts the value by 4 bits. For "00e9" the value
                                // goes 0, 0, 14, then 14*16+9 = 233, which is é.
                                value = (value << 4) + aChar - '0';
                                break;
                            case 'a':
                            case 'b':
                            case 'c':
                            case 'd':
                            case 'e':
                            case 'f':
                                value = (value << 4) + 10 + aChar - 'a';
                                break;
                            case 'A':
                            case 'B':
                            case 'C':
                            case 'D':
                            case 'E':
                            case 'F':
                                value = (value << 4) + 10 + aChar - 'A';
                                break;
                            default:
                                throw new IllegalArgumentException(
                                        "Malformed   \\uxxxx   encoding.");
                        }

                    }
                    // One escape gives one UTF-16 unit. A character outside the BMP arrives as two
                    // escapes, and the two halves are appended one after the other, which rejoins
                    // them.
                    outBuffer.append((char) value);
                } else {
                    if (aChar == 't')
                        aChar = '\t';
                    else if (aChar == 'r')
                        aChar = '\r';
                    else if (aChar == 'n')
                        aChar = '\n';
                    else if (aChar == 'f')
                        aChar = '\f';
                    outBuffer.append(aChar);
                }
            } else
                outBuffer.append(aChar);

        }
        return outBuffer.toString();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                if (mainFragment == null || !mainFragment.isVisible()) {
                    onBackPressed();
                    return true;
                }
                // with the main fragment visible, home is handled like menu_add_playlist
            case R.id.menu_add_playlist:
            case R.id.menu_start_playlist:
                // add_playlist, or home with the main fragment visible, opens the main fragment's
                // playlist dialog. start_playlist always plays, and add_playlist also plays when
                // the main fragment is not visible.
                if (item.getItemId() != R.id.menu_start_playlist && mainFragment != null && mainFragment.isVisible()) {
                    mainFragment.showPlaylistDialog();
                } else {
                    startPlayList();
                }
                return true;
            case R.id.menu_remove_recent:
                // Clears every recent entry.
                RecentViewFragment.removeAllRecent();
                showInterstitial();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // With an empty back stack, back does the default action and finishes the activity, and
        // the flag records that it left this way.
        if (getSupportFragmentManager().getBackStackEntryCount() <= 0) {
            super.onBackPressed();
            isPauseWithBackButton = true;
        } else if (currentFragment instanceof SearchFragment
                || currentFragment instanceof GenreFragment) {
            searchView.onActionViewCollapsed();
            getSupportFragmentManager().popBackStack();
            if (getSupportFragmentManager().findFragmentByTag("GenreFragment") != null) {
                currentFragment = genreFragment;
            } else {
                currentFragment = mainFragment;
            }
        }
    }

    /**
     * Replaces the container's content. Only search and genre fragments get a back-stack entry, so
     * back returns from them; a main fragment replaces without one.
     */
    public void switchToFragment(Fragment fragment) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.fragment_container, fragment);
        currentFragment = fragment;
        if (currentFragment instanceof SearchFragment
                || currentFragment instanceof GenreFragment) {
            transaction.addToBackStack(null);
        }
        // commitAllowingStateLoss lets this run even after the state has been saved without
        // throwing, at the risk that this change is not part of the restored state.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Like switchToFragment, but tagged so findFragmentByTag can locate the fragment. A genre
     * fragment is also remembered so back and collapse can make it current again.
     */
    public void switchToFragmentWithTag(Fragment fragment, String tag) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.fragment_container, fragment, tag);
        currentFragment = fragment;
        if (currentFragment instanceof SearchFragment
                || currentFragment instanceof GenreFragment) {
            transaction.addToBackStack(null);
            if (fragment instanceof GenreFragment)
                genreFragment = (GenreFragment) fragment;
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Sets item visibility per main-fragment tab. Tab 1 shows add and play. Tabs 0 and 2 show only
     * search. Tab 3 shows only remove-recent. Tab 4 hides all four. Tab 5 hides add, search and
     * play and leaves remove-recent as it was. Any other position changes nothing.
     */
    public void handleMenuChanges(int position) {

        if (position == 1) {
            if (addPlayListItem != null) addPlayListItem.setVisible(true);
            if (searchItem != null) searchItem.setVisible(false);
            if (playItem != null) playItem.setVisible(true);
            if (removeAllRecentItem != null)
                removeAllRecentItem.setVisible(false);
        } else {
            if (position == 4) {
                if (addPlayListItem != null) addPlayListItem.setVisible(false);
                if (searchItem != null) searchItem.setVisible(false);
                if (playItem != null) playItem.setVisible(false);
                if (removeAllRecentItem != null)
                    removeAllRecentItem.setVisible(false);
            } else if (position == 5) {
                if (addPlayListItem != null) addPlayListItem.setVisible(false);
                if (searchItem != null) searchItem.setVisible(false);
                if (playItem != null) playItem.setVisible(false);
            } else {
                if (position == 0 ||
                        position == 2) {
                    if (addPlayListItem != null) addPlayListItem.setVisible(false);
                    if (searchItem != null) searchItem.setVisible(true);
                    if (playItem != null) playItem.setVisible(false);
                    if (removeAllRecentItem != null)
                        removeAllRecentItem.setVisible(false);
                } else if (position == 3) {
                    if (addPlayListItem != null) addPlayListItem.setVisible(false);
                    if (searchItem != null) searchItem.setVisible(false);
                    if (playItem != null) playItem.setVisible(false);
                    if (removeAllRecentItem != null)
                        removeAllRecentItem.setVisible(true);
                }
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the static instance stops getInstance from returning a destroyed activity.
        active = false;
        mainActivity = null;
        // Releases the Facebook banner with the activity.
        if (fbBanner != null)
            fbBanner.destroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isJustCloseAds = false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Both orientations trigger the same player-service updates; only the log differs. Any
        // other orientation value does nothing.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            PlayerService.resetOrientation();
            PlayerService.updateCloseWindow();
            Logger.log("Landscape");
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            PlayerService.resetOrientation();
            PlayerService.updateCloseWindow();
            Logger.log("Portrait");
        }
    }

    @Override
    public void onUserLeaveHint() {
        Logger.log("MainActivity onUserLeaveHint");
        // When the user leaves with Home or a similar action, the player's close window is updated
        // before the activity goes to the background.
        PlayerService.updateCloseWindow();
        super.onUserLeaveHint();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }


    /*
         **********************************
         * GoogleApiClient.ConnectionCallbacks
         **********************************
         */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Log.d("--==== conected Obj :- ", "" + new Object[0]);
        Log.d("--==== conected Str :- ", "" + new String[0]);
        Logger.LogAssert("onConnected");
        // The client connects only after a successful sign-in, so each connection starts a new
        // token fetch and playlist listing.
        new GetAccessToken().execute();
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // Reconnects right away; a reconnect calls onConnected again, which starts another fetch.
        mGoogleApiClient.connect();
    }

    @Override
    public void onPlayListItemClicked(String item) {
        // The item is the "name,id" string built in GetAccessToken. Dismissing the dialog also
        // triggers its dismiss listener, which signs out.
        new GetPlayListVideosTask().execute(item);
        importPlaylistDialog.dismiss();
    }

    /**
     * In the background, gets an OAuth token for mEmail, lists the signed-in user's channel and
     * playlists through the YouTube Data API, and feeds them to the import picker as "name,id"
     * strings.
     */
    private class GetAccessToken extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            String token = null;
            try {
                // GoogleAuthUtil.getToken blocks on the network, which is why this runs in
                // doInBackground.
                token = GoogleAuthUtil.getToken(getApplicationContext(), mEmail, SCOPE);
                SettingsManager.setOAuthToken(token);

                HashMap<String, String> params = new HashMap<>();
                // contentDetails carries the channel's related playlists (favourites, likes,
                // uploads), and snippet carries the playlist titles.
                params.put("part", "snippet,contentDetails");
                params.put("mine", "true");

                YouTube youtube = YouTubeAPI.createYoutubeService();

                YouTube.Channels.List channelsListByUsernameRequest = youtube.channels().list(params.get("part"));
                channelsListByUsernameRequest.setMine(true);
                ChannelListResponse response = channelsListByUsernameRequest.execute();
                // Both the dialog and each appendPlayList go through runOnUiThread from this
                // thread, so they run in order. The dialog's clear of the adapter therefore comes
                // before any entry is added.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showImportPlaylistDialog();
                    }
                });
                // For each channel, the favourites, likes and uploads lists are added, each only
                // when its id is non-null and non-empty, with a localized label.
                for (int k = 0; k < response.getItems().size(); k++) {
                    Channel channel = response.getItems().get(k);
                    if (channel.getContentDetails().getRelatedPlaylists().getFavorites() != null &&
                            !channel.getContentDetails().getRelatedPlaylists().getFavorites().equals("")) {
                        appendPlayList(getString(R.string.my_favourite_videos).concat(",").concat(channel.getContentDetails().getRelatedPlaylists().getFavorites()));
                    }
                    if (channel.getContentDetails().getRelatedPlaylists().getLikes() != null &&
                            !channel.getContentDetails().getRelatedPlaylists().getLikes().equals("")) {
                        appendPlayList(getString(R.string.my_like_videos).concat(",").concat(channel.getContentDetails().getRelatedPlaylists().getLikes()));
                    }
                    if (channel.getContentDetails().getRelatedPlaylists().getUploads() != null &&
                            !channel.getContentDetails().getRelatedPlaylists().getUploads().equals("")) {
                        appendPlayList(getString(R.string.my_uploads_videos).concat(",").concat(channel.getContentDetails().getRelatedPlaylists().getUploads()));
                    }
                }
                YouTube.Playlists.List PlaylistListByUsernameRequest = youtube.playlists().list(params.get("part").toString());
                PlaylistListByUsernameRequest.setMine(true);
                PlaylistListResponse playlistListResponse = PlaylistListByUsernameRequest.execute();
                // Playlist titles can contain commas, which is why GetPlayListVideosTask splits
                // each entry at its last comma.
                for (com.google.api.services.youtube.model.Playlist playlist : playlistListResponse.getItems()) {
                    appendPlayList(playlist.getSnippet().getTitle().concat(",").concat(playlist.getId()));
                }
            } catch (UserRecoverableAuthException e) {
                // requesting permissions
                startActivityForResult(e.getIntent(), REQ_SIGN_IN_REQUIRED);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return token;
        }
    }

    /**
     * Posts the append to the main thread because the adapter backs a RecyclerView, and it is
     * called from the background task.
     */
    public void appendPlayList(final String youtYubePlayList) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                importPlayListAdapter.appendPlayList(youtYubePlayList);
            }
        });
    }

    private void signGoogleOut() {
        // Signs the Google account out; the result is ignored.
        Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(new ResultCallback() {
            @Override
            public void onResult(@NonNull com.google.android.gms.common.api.Result result) {

            }
        });
    }

    /**
     * Builds a new picker dialog each time but reuses the shared adapter. It clears the adapter
     * first, so entries from an earlier import are removed.
     */
    public void showImportPlaylistDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.import_playlist_dialog, null);
        RecyclerView rv_choose_playlist = (RecyclerView) view.findViewById(R.id.rv_choose_playlist);
        rv_choose_playlist.setLayoutManager(new LinearLayoutManager(this));
        rv_choose_playlist.setAdapter(importPlayListAdapter);
        importPlayListAdapter.clear();
        importPlayListAdapter.setOnPlayListItemClickedListener(this);


        dialogBuilder.setView(view);

        importPlaylistDialog = dialogBuilder.create();
        importPlaylistDialog.show();
        // Set after show, but still fires on later dismissal. Any dismissal signs out, so the next
        // import goes through sign-in again.
        importPlaylistDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                signGoogleOut();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every request code is passed on as a sign-in result. A failed one does nothing in
        // handleSignInResult, and a result without data (a cancelled screen) is not passed on.
        GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
        if (result != null) {
            handleSignInResult(result);
        }
    }

    /**
     * On success, stores the email and reconnects the client. Disconnecting first makes
     * onConnected fire again even when the client was already connected, so a new token fetch
     * follows. A failed result only logs.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        Log.d("--==== SignInResult :- ", "" + result.isSuccess());
        try {
            if (result.isSuccess()) {
                GoogleSignInAccount acct = result.getSignInAccount();
                Logger.LogAssert(acct.getEmail());
                mEmail = acct.getEmail();
                // The catch below also covers a missing account on the result.
                if (mGoogleApiClient.isConnected()) {
                    mGoogleApiClient.disconnect();
                }
                mGoogleApiClient.connect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a local playlist named after the picked entry, downloads every video of the remote
     * playlist page by page, and stores them as its tracks.
     */
    public class GetPlayListVideosTask extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... params) {
            // the item is "name,id"; playlist ids contain no comma, names may
            String playListID = params[0].substring(params[0].lastIndexOf(",") + 1, params[0].length());
            String playListName = params[0].substring(0, params[0].lastIndexOf(","));
            Logger.LogAssert("playListName = ".concat(playListName));
            Logger.LogAssert("playListID = ".concat(playListID));
            final Playlist playlist = new Playlist();
            // playlist.id is read again after addPlaylist and stamped on every track, so the
            // tracks carry whatever id the provider leaves in the object.
            playlist.id = (long) -1;
            playlist.name = playListName;
            playlist.video_count = (long) 0;
            TubeApplication.getPlaylistsDataProvider().addPlaylist(playlist);
            Logger.LogAssert("playlistid" + playlist.id);
            List<PlayListVideo> playList = null;
            try {
                GetPlayListVideos ytPlayList = new GetPlayListVideos();
                ytPlayList.init(playListID);
                final List<YouTubeVideo> youtubeVideos = new ArrayList<YouTubeVideo>();
                List<YouTubeVideo> youtubeVideoList;
                // Keeps fetching pages. It stops only on a call that returns no videos after
                // noMoreVideoPages reports true. An empty page while more pages remain keeps the
                // loop going, and a final page with videos is followed by one more call.
                do {
                    youtubeVideoList = ytPlayList.getNextVideos();
                    if (youtubeVideoList.size() > 0)
                        youtubeVideos.addAll(youtubeVideoList);
                } while (!(ytPlayList.noMoreVideoPages() && youtubeVideoList.size() == 0));
                playList = new ArrayList<PlayListVideo>();
                for (YouTubeVideo video : youtubeVideos) {
                    PlayListVideo playlistTrack = new PlayListVideo();
                    playlistTrack.initWithYoutubeVideo(video);
                    playlistTrack.setPlaylist_id(playlist.id);
                    playList.add(playlistTrack);
                    playlist.video_count++;
                }
                // Hands the built track list to the playlist tracks provider.
                TubeApplication.getPlaylistTracksDataProvider().setVideos(playList);
                // Signs out on both success and failure, so no session is kept after an import
                // attempt.
                signGoogleOut();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The notice is posted to the main thread because this runs in
                        // doInBackground.
                        Notice.show(MainActivity.this, R.string.playlist_imported);
                    }
                });
            } catch (Exception e) {
                signGoogleOut();
                e.printStackTrace();
            }
            return null;
        }
    }


    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

        // A failure with no resolution shows the Play services error dialog, using request code 0.
        if (!connectionResult.hasResolution()) {
            GooglePlayServicesUtil.getErrorDialog(connectionResult.getErrorCode(),
                    this, 0).show();
            return;
        }

        // A failure arriving while a resolution is already in progress is ignored, so a pending
        // resolution is not overwritten.
        if (!mIntentInProgress) {
            mConnectionResult = connectionResult;

            if (signedInUser) {
                resolveSignInError();
                signedInUser = false;
            }
        }
    }

    /**
     * Launches the stored failure's resolution with RC_SIGN_IN. If the intent cannot be sent, it
     * clears the in-progress flag and tries to connect again.
     */
    private void resolveSignInError() {
        if (mConnectionResult.hasResolution()) {
            try {
                mIntentInProgress = true;
                mConnectionResult.startResolutionForResult(this, RC_SIGN_IN);
            } catch (IntentSender.SendIntentException e) {
                mIntentInProgress = false;
                mGoogleApiClient.connect();
            }
        }
    }

    private void googlePlusLogin() {
        // The sign-in screen's result returns through onActivityResult to handleSignInResult.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Static so other classes can call it without a reference. In the background, it asks the
     * application to reopen the main screen; in the foreground, it calls showInterstitial on the
     * live instance. Any exception, including one from a null instance, is caught and only
     * printed.
     */
    public static void displayInterstitial() {
        try {
            if (TubeApplication.isAppIsInBackground(TubeApplication.getContext())) {
                Logger.log("isAppInBackground");
                TubeApplication.getApplication().reOpenMain();
            } else {
                Logger.log("!isAppInBackground");
                mainActivity.showInterstitial();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void openRateDialog() {
        // onCreate opens this only at a count of 10, so the count resets to 1 here; the else
        // branch increments for any other caller.
        if (SharedPrefranceUtils.getDialogCount(this) == 10) {
            SharedPrefranceUtils.setDialogCount(this, 1);
        } else {
            SharedPrefranceUtils.setDialogCount(this, SharedPrefranceUtils.getDialogCount(this) + 1);
        }
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background lets only the custom layout's own drawing show,
        // without the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_rateus);
        TextView cancel = (TextView) dialog.findViewById(R.id.tvLater);
        TextView ratenw = (TextView) dialog.findViewById(R.id.tvRateUs);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "Later" only dismisses; the count was already reset, so the prompt returns after
                // nine more launches.
                dialog.dismiss();
            }
        });

        ratenw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the review flag stops onCreate from counting launches, so the prompt
                // never opens again from there.
                SharedPrefranceUtils.setClickReview(MainActivity.this, true);
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + MainActivity.this.getApplicationContext().getPackageName())));
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void loadFbAd() {
        // Creates a new interstitial and starts loading it. onCreateOptionsMenu shows it only when
        // isAdLoaded reports true.
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.facebook_interstitial_id));
        // Set listeners for the Interstitial Ad
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                MainActivity.this.loadFbAd();
                // The search box was left collapsed when the ad was shown instead of expanding it,
                // so it is expanded here. searchItem is set by then, because the ad is only shown
                // from onCreateOptionsMenu after that assignment.
                MainActivity.this.searchItem.expandActionView();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d("==== fb onError :- ", adError.getErrorMessage());
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d("==== fb :- ", "on loaded");
                // Interstitial ad is loaded and ready to be displayed
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });

        interstitialAd.loadAd();
    }

    public void setRegionCode() {
        // Looks up the device's country from its IP address and saves the code as the region
        // setting. Any other response leaves the previous region.
        HttpUtil.get("http://ip-api.com/json", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = StringUtil.escapeString(new String(responseBody));
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String countryCode = jsonObject.getString("countryCode");
                    // An empty code is not saved. A missing "countryCode" key throws
                    // JSONException, which is caught below, and the setting stays unchanged.
                    if (!countryCode.equals("")) {
                        SettingsManager.setRegionCode(countryCode);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }
}
