/*
 * Runs a foreground service that shows a video player in a draggable overlay window, with a close
 * strip along the bottom of the screen and a custom notification holding previous, play and next
 * buttons. onCreate inflates the player view, wires touch handling, creates the shared player and
 * registers this service as its listener, and posts the notification. It then either opens the
 * overlay permission screen and stops, or adds the close window, the screen receiver and the popup
 * window. Notification buttons send actions back to onStartCommand, which drives the player held
 * by TubeApplication. Player state comes back through onStatusChanged, which redraws the
 * notification. Window params, views, sizes, isActive and screenLocked are static fields shared by
 * the service, its touch listener, its screen receiver and outside callers.
 */
package tube.freemusic.player.player;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.RemoteViews;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Callable;

import tube.freemusic.mp3player.R;
import tube.freemusic.player.Global;
import tube.freemusic.player.TubeApplication;
import tube.freemusic.player.entity.YouTubeVideo;
import tube.freemusic.player.utils.Logger;
import tube.freemusic.player.utils.NavigationUtil;
import tube.freemusic.player.utils.Notice;
import tube.freemusic.player.utils.SettingsManager;
import tube.freemusic.player.utils.Utils;
import tube.freemusic.player.utils.ViewUtils;
import tube.freemusic.player.view.activity.FullScreenActivity;
import tube.freemusic.player.view.activity.MainActivity;
import tube.freemusic.player.view.activity.RecommendActivity;
import tube.freemusic.player.view.fragments.GenreFragment;
import tube.freemusic.player.view.fragments.PlaylistsFragment;
import tube.freemusic.player.view.fragments.RecentViewFragment;
import tube.freemusic.player.view.fragments.SearchFragment;
import tube.freemusic.player.view.fragments.TopVideoFragment;

/**
 * Receives player callbacks as the player's state listener: onStatusChanged redraws the
 * notification controls, onPlayError stops the service, and position updates are ignored.
 */
public class PlayerService extends Service implements BasePlayer.OnVideoPlayerListener {
    /**
     * One number serves as both the foreground notification id and, as a string, the notification
     * channel id.
     */
    private static final int CHANNEL_ID = Global.NOTIFICATION_ID.FOREGROUND_SERVICE;
    /**
     * Gates drag handling in PlayerTouchListener. It is cleared when the popup is hidden or
     * tapped, and set again by showPopup and onDestroy.
     */
    public static boolean isActive = true;
    /**
     * Set in onCreate and cleared in onDestroy, so static callers must check it for null.
     */
    public static PlayerService playerService;
    public static View playerView;
    /**
     * scrnWidth and scrnHeight are set once in setupCloseWindow, and scrnHeight excludes the
     * status bar.
     */
    public static int scrnWidth;
    public static int scrnHeight;
    /**
     * playerWidth and playerHeight are filled in by setPopupWidthHeight after layout. Until then
     * they are 0, and the drag clamping treats the window as having no size.
     */
    public static int playerWidth;
    public static int defaultPlayerWidth;
    public static int playerHeight;
    /**
     * True between screen off and user present. While it is set, setNotification and
     * onStatusChanged leave the locked-screen text and hidden controls in place.
     */
    public static boolean screenLocked;
    public static WindowManager windowManager;
    /**
     * Cleared in onCreate and set by ScreenReceiver when it starts PopupService.
     */
    public static boolean acceptTerms;
    /**
     * Created in initPopupWindow and then changed in place by resizing, dragging and orientation
     * handling. Each change reaches the window only through addView or updateViewLayout.
     */
    private static WindowManager.LayoutParams playerWindowParam;
    private static View playerCloseView;
    public static Notification notification;
    /**
     * viewSmall and viewBig are the collapsed and expanded notification layouts, rebuilt by every
     * showNotification call. Edits to them become visible only when the notification is posted
     * again with notify.
     */
    static RemoteViews viewSmall;
    static RemoteViews viewBig;
    static WindowManager.LayoutParams closeWindowParam;
    NotificationManagerCompat mNotificationManager;
    GestureDetector.OnGestureListener playerGestureListener;
    PlayerTouchListener playerTouchListener;
    /**
     * Holds the navigation subscription from startVideoObservable, so that onDestroy can clear it.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private Context context;
    private BroadcastReceiver mReceiver;
    /**
     * Picasso holds a Target only weakly, so the thumbnail's target is kept here until it loads.
     */
    private Target thumbnailTarget;
    /**
     * Returned from onBind; its getServiceInstance hands back this service.
     */
    private final IBinder mBinder = new Binder() {
        public PlayerService getServiceInstance() {
            return PlayerService.this;
        }
    };

    /**
     * Returns the static instance, which is null before onCreate and after onDestroy.
     */
    public static PlayerService getPlayerService() {
        return playerService;
    }

    @SuppressLint("NewApi")
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onCreate() {
        super.onCreate();
        // The window manager must be set before initPopupWindow and setupCloseWindow, which both
        // depend on it.
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        acceptTerms = false;
        // Publishes this instance both statically and through TubeApplication, so other classes
        // can reach the running service.
        playerService = this;
        TubeApplication.setPlayerService(this);
        context = TubeApplication.getContext();
        mNotificationManager = NotificationManagerCompat.from(TubeApplication.getApplication());
        // Inflated without a parent, because the view is later attached directly to the window
        // manager as an overlay.
        playerView = View.inflate(this, R.layout.service_player, null);
        // Only a single tap does anything here. The other callbacks return false, so drags reach
        // the ordinary handling in PlayerTouchListener.
        playerGestureListener = new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // The close strip is visible only during a drag, so a tap hides it if it is left
                // over.
                if (playerCloseView.getVisibility() == View.VISIBLE) {
                    playerCloseView.setVisibility(View.GONE);
                }
                // Turning isActive off makes PlayerTouchListener ignore further touches while
                // navigation is under way.
                isActive = false;
                // With the app in the background, the player is destroyed and the recommendation
                // screen is launched in a new task through a PendingIntent, then the popup is
                // hidden. In the foreground, navigationToRecommend does the same work via an Rx
                // chain.
                if (TubeApplication.isAppIsInBackground(TubeApplication.getContext())) {
                    Intent newVideoPlayerIntent = NavigationUtil.getOpenVideoPlayerIntent(context, RecommendActivity.class, TubeApplication.getYoutubePlayer());
                    newVideoPlayerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    TubeApplication.getYoutubePlayer().destroy();
                    PendingIntent contentIntent = PendingIntent.getActivity(context, 0, newVideoPlayerIntent, 0);
                    try {
                        contentIntent.send();
                    } catch (PendingIntent.CanceledException e1) {
                        e1.printStackTrace();
                    }
                    hidePopup();
                } else {
                    if (playerService != null) {
                        playerService.navigationToRecommend();
                    } else {
                        // With no service to navigate through, touch handling is switched back on.
                        isActive = true;
                    }
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        };
        // The same listener is set on both the root and the content layout, so a drag starting on
        // either one moves the window.
        playerTouchListener = new PlayerTouchListener(new GestureDetector(playerGestureListener));
        playerView.setOnTouchListener(playerTouchListener);
        playerView.findViewById(R.id.layout_player_content).setOnTouchListener(playerTouchListener);
        // A new player is made for each service instance, bound to the inflated view, and given
        // this service as its state listener.
        TubeApplication.setYoutubePlayer(new VideoPlayer("VideoPlayer", getApplicationContext()));
        TubeApplication.getYoutubePlayer().setup(playerView);
        TubeApplication.getYoutubePlayer().addOnMediaPlayerStateChangedListener(this);
        // The notification is posted and the service enters the foreground before any overlay
        // window is added.
        showNotification();
        // This must run before setupPopupWindow, which writes the popup size into
        // playerWindowParam.
        initPopupWindow();
        // Logs whether overlays can be drawn; below API 23 no permission is needed, so this logs
        // true.
        Log.d("=== can draw :- ", "" + (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this)));
        // Without overlay permission, the settings page for this package is opened, a notice is
        // shown and the service stops. No window or receiver is added, which is why onDestroy
        // checks the receiver and view parents before removing them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            Notice.show(context, R.string.need_overlay_permission);
            stopSelf();
        } else {
            // The close window is set up first because it also records the screen size. The close
            // strip then stays hidden until a drag begins.
            setupCloseWindow();
            setupReceiver();
            setupPopupWindow();
            playerCloseView.setVisibility(View.GONE);
            Logger.log("PlayerService:onCreate");

        }
    }

    /**
     * The overlay uses TYPE_APPLICATION_OVERLAY on API 26 and later and TYPE_PHONE below. It is
     * not focusable, so key input stays with whatever is underneath. Gravity is top-left, so x and
     * y are pixel offsets from that corner, starting at 0,0. The width and height are set later in
     * setupPopupWindow.
     */
    public void initPopupWindow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            playerWindowParam = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
        } else {
            playerWindowParam = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
        }
        playerWindowParam.gravity = Gravity.TOP | Gravity.LEFT;
        playerWindowParam.x = 0;
        playerWindowParam.y = 0;
    }

    /**
     * Adds a full-width strip 60dp tall at the bottom of the usable height. For example, with
     * heightPixels 1920 and a 72px status bar, scrnHeight is 1848; if dpToPx(60) gives 180, the
     * strip's y is 1668. Any failure, including in addView, is printed and ignored.
     */
    public void setupCloseWindow() {
        try {
            playerCloseView = View.inflate(this, R.layout.service_player_close, null);
            DisplayMetrics displaymetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displaymetrics);
            int height = displaymetrics.heightPixels;
            scrnWidth = displaymetrics.widthPixels;
            scrnHeight = height - ViewUtils.getStatusBarHeight(getApplicationContext());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                closeWindowParam = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                        WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSPARENT);
            } else {
                closeWindowParam = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.TYPE_PHONE,
                        WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSPARENT);
            }
            closeWindowParam.gravity = Gravity.TOP | Gravity.LEFT;
            closeWindowParam.x = 0;
            closeWindowParam.y = scrnHeight - ((int) Utils.dpToPx(60));
            closeWindowParam.width = scrnWidth;
            closeWindowParam.height = ((int) Utils.dpToPx(60));
            windowManager.addView(playerCloseView, closeWindowParam);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Waits for the next global layout and removes itself first, so it runs only once. It then
     * records the measured popup size; defaultPlayerWidth keeps a copy of the width taken at that
     * moment.
     */
    public void setPopupWidthHeight() {
        playerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                playerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                playerWidth = playerView.getMeasuredWidth();
                defaultPlayerWidth = playerWidth;
                playerHeight = playerView.getMeasuredHeight();
            }
        });
    }

    /**
     * Listens for screen on, screen off and user present. The receiver is registered here only on
     * the permitted path, and onDestroy unregisters it only if it is set.
     */
    public void setupReceiver() {
        mReceiver = new ScreenReceiver();
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(mReceiver, intentFilter);
    }

    /**
     * Repositions the close strip after a rotation, using the current screen size minus 60dp and
     * the status bar. It does nothing unless the window manager, the params and the service all
     * exist.
     */
    public static void updateCloseWindow() {
        int screenWidth = ViewUtils.getScreenWidth(TubeApplication.getContext());
        int screenHeight = ViewUtils.getScreenHeight(TubeApplication.getContext());
        if (windowManager != null && closeWindowParam != null && PlayerService.getPlayerService() != null) {
            closeWindowParam.x = 0;
            closeWindowParam.y = screenHeight - ((int) Utils.dpToPx(60)) - ViewUtils.getStatusBarHeight(TubeApplication.getContext());
            closeWindowParam.width = screenWidth;
            closeWindowParam.height = ((int) Utils.dpToPx(60));
            closeWindowParam.gravity = Gravity.TOP | Gravity.LEFT;
            windowManager.updateViewLayout(playerCloseView, closeWindowParam);
        }
    }

    /**
     * y_cord is the window's top edge at the moment of release. It counts as a hit when it reaches
     * the screen height minus 60dp minus the navigation bar. For example, with a 1920px screen,
     * dpToPx(60) = 180 and a 144px bar, the threshold is 1596, so a window released at y 1600
     * closes the service.
     */
    public static boolean hitTarget(int y_cord) {
        return y_cord >= (ViewUtils.getScreenHeight(TubeApplication.getContext()) - Utils.dpToPx(60) - ViewUtils.getNavigationBarHeight(TubeApplication.getContext()));
    }

    /**
     * Stops the service and removes its notification; onDestroy then releases the player and the
     * windows.
     */
    public void stopService() {
        stopSelf();
        stopForeground(true);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Dispatches on the intent action. A null intent or action, or any exception thrown by the
     * player, is swallowed and the command is ignored. START_NOT_STICKY means the system does not
     * recreate the service after killing it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // Posts the notification again and, if playback has stopped, asks the player to play
            // when ready.
            if (intent.getAction().equals("tube.mp3.player.action.startforeground")) {
                showNotification();
                if (!TubeApplication.getYoutubePlayer().isPlaying()) {
                    TubeApplication.getYoutubePlayer().getPlayer().setPlayWhenReady(true);
                }
            } else if (intent.getAction().equals("tube.mp3.music.player.action.prev")) {
                Logger.log("prev");
                TubeApplication.getYoutubePlayer().previousVideo();
            } else if (intent.getAction().equals("tube.mp3.music.player.action.play")) {
                Logger.log("play");
                // Playing and buffering pause and paused resumes. Any other state leaves playback
                // unchanged.
                if (TubeApplication.getYoutubePlayer().getCurrentState() == BasePlayer.STATE_PLAYING || TubeApplication.getYoutubePlayer().getCurrentState() == BasePlayer.STATE_BUFFERING) {
                    TubeApplication.getYoutubePlayer().pausePlayer();
                } else if (TubeApplication.getYoutubePlayer().getCurrentState() == BasePlayer.STATE_PAUSED) {
                    TubeApplication.getYoutubePlayer().resumePlayer();
                }
            } else if (intent.getAction().equals("tube.mp3.music.player.action.next")) {
                Logger.log("next");
                TubeApplication.getYoutubePlayer().nextVideo();
            } else if (intent.getAction()
                    .equals("tube.mp3.player.action.stopforeground")) {
                stopForeground(true);
                stopSelf();
            } else if (intent.getAction().equals("started_from_Free_Tube")) {
                TubeApplication.getYoutubePlayer().setup(playerView);
                TubeApplication.getYoutubePlayer().addOnMediaPlayerStateChangedListener(this);
                TubeApplication.getYoutubePlayer().handleIntent(intent);
            }
        } catch (Exception ignore) {
        }
        return START_NOT_STICKY;
    }

    /**
     * On API 26 and later a channel is registered first, named after the app and at default
     * importance. Both layouts are built fresh and replace the static fields, so earlier edits to
     * them are lost. The title starts as placeholder text until setNotification fills it in.
     */
    private void showNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(ru.bullyboo.view.R.string.app_name);
            NotificationChannel mChannel = new NotificationChannel(String.valueOf(CHANNEL_ID), name, NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(mChannel);
        }

        // Using RemoteViews to bind custom layouts into Notification
        viewSmall = new RemoteViews(getPackageName(), R.layout.notification_bar);
        viewBig = new RemoteViews(getPackageName(), R.layout.notification_bar_expand);
        // Tapping the notification opens the recommendation screen in a fresh task, marked as
        // coming from the notification. FLAG_UPDATE_CURRENT replaces the extras of any earlier
        // intent.
        Intent newVideoPlayerIntent = NavigationUtil.getOpenVideoPlayerIntent(context, RecommendActivity.class, TubeApplication.getYoutubePlayer());
        newVideoPlayerIntent.setAction("tube.mp3.music.player.action.main");
        newVideoPlayerIntent.putExtra(Global.FROM_NOTIFICATION, true);
        newVideoPlayerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, newVideoPlayerIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The three button intents share request code 0 but have different actions, which keeps
        // them as separate PendingIntents.
        Intent prevIntent = new Intent(this, PlayerService.class);
        prevIntent.setAction("tube.mp3.music.player.action.prev");
        PendingIntent pprevButtonIntent = PendingIntent.getService(this, 0, prevIntent, 0);

        Intent playIntent = new Intent(this, PlayerService.class);
        playIntent.setAction("tube.mp3.music.player.action.play");
        PendingIntent pplayButtonIntent = PendingIntent.getService(this, 0, playIntent, 0);

        Intent nextIntent = new Intent(this, PlayerService.class);
        nextIntent.setAction("tube.mp3.music.player.action.next");
        PendingIntent pnextButtonIntent = PendingIntent.getService(this, 0, nextIntent, 0);

        viewSmall.setOnClickPendingIntent(R.id.play_button, pplayButtonIntent);
        viewBig.setOnClickPendingIntent(R.id.play_button, pplayButtonIntent);
        viewSmall.setOnClickPendingIntent(R.id.next_button, pnextButtonIntent);
        viewBig.setOnClickPendingIntent(R.id.next_button, pnextButtonIntent);
        viewSmall.setOnClickPendingIntent(R.id.prev_button, pprevButtonIntent);
        viewBig.setOnClickPendingIntent(R.id.prev_button, pprevButtonIntent);
        viewSmall.setTextViewText(R.id.txt_video_title, "Song Title");
        viewBig.setTextViewText(R.id.txt_video_title, "Song Title");

        // The builder supplies only a shell bound to the channel. The layouts, icon, ongoing flag
        // and tap intent are then set directly on the Notification fields.
        notification = new NotificationCompat.Builder(this).setChannelId(String.valueOf(CHANNEL_ID)).build();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification.bigContentView = viewBig;
        }
        notification.contentView = viewSmall;

        // FLAG_ONGOING_EVENT keeps the notification from being swiped away while the service runs.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notification.icon = R.mipmap.ic_launcher;
        notification.contentIntent = pendingIntent;
        startForeground(CHANNEL_ID, notification);
    }

    /**
     * A pending navigation to the recommendations is dropped, since it needs the player. isActive
     * is reset so a new instance starts with touch enabled. The player is destroyed and
     * cleared, so getYoutubePlayer() returns null afterwards. Views are removed only when
     * attached, because removing an unattached view throws.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.log("OnDestroy");
        // Resets the shared playback quality setting each time the service ends.
        Global.playbackQuality = 1;
        // Skipped when setupReceiver never ran because overlay permission was missing.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        stopForeground(true);
        disposables.clear();
        isActive = true;
        playerService = null;
        TubeApplication.getYoutubePlayer().destroy();
        TubeApplication.setYoutubePlayer(null);
        TubeApplication.setPlayerService(null);
        if (playerCloseView != null && playerCloseView.getParent() != null) {
            windowManager.removeViewImmediate(playerCloseView);
        }
        if (playerView != null && playerView.getParent() != null) {
            windowManager.removeViewImmediate(playerView);
        }
        // Asks the static list fragments to refresh and MainActivity to show its interstitial once
        // the player has gone.
        TopVideoFragment.refreshData();
        PlaylistsFragment.refreshData();
        RecentViewFragment.refreshData();
        GenreFragment.refreshData();
        SearchFragment.refreshData();
        MainActivity.displayInterstitial();
    }

    /**
     * Loading to buffering show the pause icon, paused and completed the play icon. Other codes
     * leave the icon alone. The controls are shown again on every change unless the screen is
     * locked.
     */
    @Override
    public void onStatusChanged(int statusChanged) {
        switch (statusChanged) {
            case BasePlayer.STATE_LOADING:
                viewBig.setImageViewResource(R.id.btn_play, R.drawable.ic_pause_white_48dp);
                viewSmall.setImageViewResource(R.id.btn_play, R.drawable.ic_pause_white_48dp);
                mNotificationManager.notify(CHANNEL_ID, notification);
                break;
            case BasePlayer.STATE_PLAYING:
                viewBig.setImageViewResource(R.id.btn_play, R.drawable.ic_pause_white_48dp);
                viewSmall.setImageViewResource(R.id.btn_play, R.drawable.ic_pause_white_48dp);
                mNotificationManager.notify(CHANNEL_ID, notification);
                // Only the playing state keeps the screen on, through the popup view and both
                // activities.
                playerView.setKeepScreenOn(true);
                RecommendActivity.setKeepScreenOn(true);
                FullScreenActivity.setKeepScreenOn(true);
                break;
            case BasePlayer.STATE_BUFFERING:
                viewBig.setImageViewResource(R.id.btn_play, R.drawable.ic_pause_white_48dp);
                viewSmall.setImageViewResource(R.id.btn_play, R.drawable.ic_pause_white_48dp);
                mNotificationManager.notify(CHANNEL_ID, notification);
                // This changes only the flag held in the window params; it reaches the window at
                // the next updateViewLayout on playerWindowParam.
                playerWindowParam.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                break;
            case BasePlayer.STATE_PAUSED:
                viewBig.setImageViewResource(R.id.btn_play, R.drawable.ico_play);
                viewSmall.setImageViewResource(R.id.btn_play, R.drawable.ico_play);
                mNotificationManager.notify(CHANNEL_ID, notification);
                playerView.setKeepScreenOn(false);
                RecommendActivity.setKeepScreenOn(false);
                FullScreenActivity.setKeepScreenOn(false);
                // Clears the same params flag that buffering sets, and also turns keep-screen-on
                // off for the view and both activities.
                playerWindowParam.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                break;
            case BasePlayer.STATE_COMPLETED:
                viewBig.setImageViewResource(R.id.btn_play, R.drawable.ico_play);
                viewSmall.setImageViewResource(R.id.btn_play, R.drawable.ico_play);
                mNotificationManager.notify(CHANNEL_ID, notification);
                break;
        }
        try {
            if (!PlayerService.screenLocked) {
                viewBig.setViewVisibility(R.id.btn_play, View.VISIBLE);
                viewSmall.setViewVisibility(R.id.btn_play, View.VISIBLE);
                viewBig.setViewVisibility(R.id.next_button, View.VISIBLE);
                viewSmall.setViewVisibility(R.id.next_button, View.VISIBLE);
                viewBig.setViewVisibility(R.id.prev_button, View.VISIBLE);
                viewSmall.setViewVisibility(R.id.prev_button, View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Updates the title and thumbnail to match the current video.
        setNotification();
    }

    @Override
    public void onPlayError() {
        // Any playback error ends the service, and onDestroy then releases the player and the
        // windows.
        stopService();
    }

    @Override
    public void onPositionChanged(YouTubeVideo video, int curentPosition, int duration) {

    }

    /**
     * Reads a size preset from 0 to 3 and always measures against portrait dimensions, swapping
     * width and height in landscape so the popup keeps the same size. For example, on 1080x1920
     * preset 1 gives 360x240 and preset 2 gives 540x384. Any other value keeps the width and
     * height the params already hold. This needs a live service, since it reaches it through
     * getPlayerService.
     */
    public static void setupPopupWindow() {
        int popupSize = SettingsManager.getPopupSize();
        int width = ViewUtils.getScreenWidth(TubeApplication.getContext());
        int height = ViewUtils.getScreenHeight(TubeApplication.getContext());
        if (width > height) {
            int tmpHeight = height;
            height = width;
            width = tmpHeight;
        }
        switch (popupSize) {
            case 0:
                playerWindowParam.width = width / 4;
                playerWindowParam.height = height / 10;
                break;
            case 1:
                playerWindowParam.width = width / 3;
                playerWindowParam.height = height / 8;
                break;
            case 2:
                playerWindowParam.width = width * 1 / 2;
                playerWindowParam.height = height / 5;
                break;
            case 3:
                playerWindowParam.width = width;
                playerWindowParam.height = height / 3;
                break;
        }
        int widthSpec = View.MeasureSpec.makeMeasureSpec(playerWindowParam.width, View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(playerWindowParam.height, View.MeasureSpec.EXACTLY);
        // The view is removed before being added again, because addView throws for a view that is
        // already attached.
        if (playerView.getParent() != null) {
            windowManager.removeView(playerView);
        }
        windowManager.addView(playerView, playerWindowParam);
        // Measures and lays out the view right away at the exact size, so the player setup that
        // follows sees sized child views.
        playerView.measure(widthSpec, heightSpec);
        playerView.layout(0, 0, playerView.getMeasuredWidth(), playerView.getMeasuredHeight());
        TubeApplication.getYoutubePlayer().setup(playerView);
        // The real popup size is recorded after the window's next layout pass, and the drag clamps
        // depend on it.
        PlayerService.getPlayerService().setPopupWidthHeight();
    }

    /**
     * Does nothing when no service is running.
     */
    public static void hidePopupWindow() {
        if (getPlayerService() != null) {
            getPlayerService().hidePopup();
        }
    }

    /**
     * After a rotation, pulls the popup back inside the new bounds; it only ever lowers x and y.
     * For example, with a width of 1080, playerWidth 360 and x 1500, x becomes 720.
     */
    public static void resetOrientation() {
        if (windowManager != null && TubeApplication.isServiceRunning(PlayerService.class)) {
            int screenWidth = ViewUtils.getScreenWidth(TubeApplication.getContext());
            int screenHeight = ViewUtils.getScreenHeight(TubeApplication.getContext());
            if (playerWindowParam.x > screenWidth - playerWidth) {
                playerWindowParam.x = screenWidth - playerWidth;
            }
            if (playerWindowParam.y > (screenHeight - playerHeight - ViewUtils.getNavigationBarHeight(TubeApplication.getContext()))) {
                playerWindowParam.y = screenHeight - playerHeight - ViewUtils.getNavigationBarHeight(TubeApplication.getContext());
            }
            windowManager.updateViewLayout(playerView, playerWindowParam);
        }
    }

    /**
     * Makes the popup visible and turns drag handling back on; the window itself stays attached
     * throughout.
     */
    public void showPopup() {
        isActive = true;
        Logger.log("showPopup");
        if (playerView != null) {
            playerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the popup and disables dragging. The window stays attached, so showPopup can bring it
     * back.
     */
    public void hidePopup() {
        isActive = false;
        Logger.log("hidePopup");
        if (playerView != null) {
            playerView.setVisibility(View.GONE);
        }
    }

    /**
     * Stops the service through the application context, which leads to onDestroy.
     */
    public static void stopForegroundNotification() {
        TubeApplication.getApplication().stopService(new Intent(TubeApplication.getApplication(), PlayerService.class));
    }

    /**
     * Does nothing while the screen is locked or no video is current. The new title is only
     * written to the layouts here; it appears when the notification is next posted, which the
     * thumbnail callback does once the image loads. A failed load leaves the previous thumbnail in
     * place.
     */
    public void setNotification() {
        if (!PlayerService.screenLocked) {
            try {
                if (TubeApplication.getYoutubePlayer().getCurrentVideo() != null) {
                    viewBig.setTextViewText(R.id.txt_video_title, TubeApplication.getYoutubePlayer().getCurrentVideo().getTitle());
                    viewSmall.setTextViewText(R.id.txt_video_title, TubeApplication.getYoutubePlayer().getCurrentVideo().getTitle());
                    Picasso.with(TubeApplication.getContext()).load(TubeApplication.getYoutubePlayer().getCurrentVideo().getThumbnailUrl()).into(thumbnailTarget = new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            viewBig.setImageViewBitmap(R.id.img_video_thumbnail, bitmap);
                            viewSmall.setImageViewBitmap(R.id.img_video_thumbnail, bitmap);
                            mNotificationManager.notify(CHANNEL_ID, notification);
                        }

                        @Override
                        public void onBitmapFailed(Drawable errorDrawable) {

                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {

                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears the app cache before playback starts, then attaches the drag listener again, updates
     * the notification and refreshes the list fragments.
     */
    public void startVideo(YouTubeVideo video) {
        TubeApplication.deleteCache();
        TubeApplication.getYoutubePlayer().startPlayback(video);
        if (playerView != null) {
            playerView.setOnTouchListener(playerTouchListener);
        }
        setNotification();
        TopVideoFragment.refreshData();
        PlaylistsFragment.refreshData();
        RecentViewFragment.refreshData();
        GenreFragment.refreshData();
        SearchFragment.refreshData();
    }

    /**
     * Moves the popup by the finger's raw offset from where the touch began, keeps it inside the
     * screen, shows the close strip while dragging, and on release either treats the gesture as a
     * tap or checks whether the window was dropped on the close strip.
     */
    public class PlayerTouchListener implements View.OnTouchListener {
        GestureDetector gestureDetector;
        /**
         * initialX and initialY hold the window position at touch down, and initialTouchX and
         * initialTouchY hold the raw finger position at that moment.
         */
        private int initialX;
        private int initialY;
        private float initialTouchX, prevEventX;
        private float initialTouchY, prevEventY;

        PlayerTouchListener(GestureDetector gestureDetector) {
            this.gestureDetector = gestureDetector;
        }

        /**
         * Counts as the same spot when both offsets are under 20px; for example, moves of 10 and
         * 15 pass, while a move of 25 and 0 fails.
         */
        private boolean isAround(float prevEventX, float currentEventX, float prevEventY, float currentEventY) {
            float x = Math.abs(prevEventX - currentEventX);
            float y = Math.abs(prevEventY - currentEventY);
            return (x < 20 && y < 20);
        }

        /**
         * Hold the last computed window position; the release check passes newY to hitTarget.
         */
        int newX, newY;
        /**
         * Set on each touch down, cleared when a move goes past the 20px tap threshold.
         */
        boolean isTap = true;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Handles an event only while isActive is set and the gesture detector did not consume
            // it, since a consumed single tap means navigation has already begun. Every event is
            // reported as handled.
            if (isActive && !gestureDetector.onTouchEvent(event)) {
                Logger.log("onTouch");
                int screenWidth = ViewUtils.getScreenWidth(TubeApplication.getContext());
                int screenHeight = ViewUtils.getScreenHeight(TubeApplication.getContext());
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        isTap = true;
                        initialX = playerWindowParam.x;
                        initialY = playerWindowParam.y;
                        initialTouchX = event.getRawX();
                        initialTouchY = event.getRawY();
                        prevEventX = initialTouchX;
                        prevEventY = initialTouchY;
                        return true;
                    }
                    case MotionEvent.ACTION_UP: {
                        // Clamps the window inside the screen. For example, with initialX 100 and
                        // a finger move of +50, newX is 150; with a width of 1080 and playerWidth
                        // 360, a newX of 800 becomes 720.
                        newX = initialX + (int) (event.getRawX() - initialTouchX);
                        newY = initialY + (int) (event.getRawY() - initialTouchY);
                        if (newX < 0) {
                            playerWindowParam.x = 0;
                        } else {
                            if ((playerWidth + newX) > screenWidth) {
                                playerWindowParam.x = screenWidth - playerWidth;
                            } else {
                                playerWindowParam.x = newX;
                            }
                        }
                        if (newY < 0) {
                            playerWindowParam.y = 0;
                        } else {
                            if ((playerHeight + newY) > (screenHeight - ViewUtils.getStatusBarHeight(TubeApplication.getContext()))) {
                                playerWindowParam.y = screenHeight - playerHeight - ViewUtils.getStatusBarHeight(TubeApplication.getContext());
                            } else {
                                playerWindowParam.y = newY;
                            }
                        }
                        // Compares the release point with the last move position, so a fast final
                        // movement still counts as a drag.
                        if (!isAround(prevEventX, event.getRawX(), prevEventY, event.getRawY())) {
                            isTap = false;
                        }
                        // A tap with the app in the background destroys the player, opens the
                        // recommendation screen and hides the popup. In the foreground the tap
                        // falls through to the ordinary release handling.
                        if (isTap) {
                            if (playerCloseView.getVisibility() == View.VISIBLE) {
                                playerCloseView.setVisibility(View.GONE);
                            }
                            if (TubeApplication.isAppIsInBackground(TubeApplication.getContext())) {
                                Logger.log("onSingleTapUp1");
                                Intent newVideoPlayerIntent = NavigationUtil.getOpenVideoPlayerIntent(context, RecommendActivity.class, TubeApplication.getYoutubePlayer());
                                newVideoPlayerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                TubeApplication.getYoutubePlayer().destroy();
                                PendingIntent contentIntent = PendingIntent.getActivity(context, 0, newVideoPlayerIntent, 0);
                                try {
                                    contentIntent.send();
                                } catch (PendingIntent.CanceledException e1) {
                                    e1.printStackTrace();
                                }
                                hidePopup();
                                isActive = false;
                                return true;
                            }
                        }
                        // Releasing with the window's top at or below the close strip threshold
                        // stops the service.
                        if (hitTarget(newY)) {
                            stopService();
                        }
                        windowManager.updateViewLayout(playerView, playerWindowParam);
                        playerCloseView.setVisibility(View.GONE);
                        return true;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        // Uses the same clamping as release, shows the close strip as the drop
                        // target, and stores this position for the tap check.
                        newX = initialX + (int) (event.getRawX() - initialTouchX);
                        newY = initialY + (int) (event.getRawY() - initialTouchY);
                        if (newX < 0) {
                            playerWindowParam.x = 0;
                        } else {
                            if ((playerWidth + newX) > screenWidth) {
                                playerWindowParam.x = screenWidth - playerWidth;
                            } else {
                                playerWindowParam.x = newX;
                            }
                        }
                        if (newY < 0) {
                            playerWindowParam.y = 0;
                        } else {
                            if ((playerHeight + newY) > (screenHeight - ViewUtils.getStatusBarHeight(getApplicationContext()))) {
                                playerWindowParam.y = screenHeight - playerHeight - ViewUtils.getStatusBarHeight(getApplicationContext());
                            } else {
                                playerWindowParam.y = newY;
                            }
                        }
                        playerCloseView.setVisibility(View.VISIBLE);
                        if (!isAround(prevEventX, event.getRawX(), prevEventY, event.getRawY())) {
                            isTap = false;
                        }
                        prevEventX = event.getRawX();
                        prevEventY = event.getRawY();
                        windowManager.updateViewLayout(playerView, playerWindowParam);
                        return true;
                    }
                }
            }
            return true;
        }
    }

    /**
     * Emits one item on the io scheduler and observes it on the main thread. onComplete then
     * destroys the player, launches the recommendation screen in a new task and hides the popup.
     * The subscription goes into disposables, so onDestroy can clear it.
     */
    void startVideoObservable() {
        disposables.add(sampleObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<String>() {

                    @Override
                    public void onNext(String value) {
                        Log.d("MediaCodecInfo", "onNext(" + value + ")");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("MediaCodecInfo", "onError()", e);
                    }

                    @Override
                    public void onComplete() {
                        Logger.LogAssert("onComplete()");
                        Intent newVideoPlayerIntent = NavigationUtil.getOpenVideoPlayerIntent(context, RecommendActivity.class, TubeApplication.getYoutubePlayer());
                        newVideoPlayerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        TubeApplication.getYoutubePlayer().destroy();
                        startActivity(newVideoPlayerIntent);
                        PlayerService.hidePopupWindow();
                    }
                })
        );
    }

    /**
     * defer builds a new one-item observable for each subscriber.
     */
    static Observable<String> sampleObservable() {
        return Observable.defer(new Callable<ObservableSource<? extends String>>() {
            @Override
            public ObservableSource call() throws Exception {
                return Observable.just("startVideo");
            }
        });
    }

    /**
     * Called by the gesture listener when a tap happens while the app is in the foreground.
     */
    public void navigationToRecommend() {
        startVideoObservable();
    }

    /**
     * Landscape and portrait get the same handling; any other orientation value is ignored.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            PlayerService.resetOrientation();
            PlayerService.updateCloseWindow();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            PlayerService.resetOrientation();
            PlayerService.updateCloseWindow();
        }
    }

    /**
     * Reacts to screen on, screen off and user present, as registered in setupReceiver.
     */
    public class ScreenReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                Logger.log("ACTION_SCREEN_OFF");
                if (!SettingsManager.hasLockScreenDialog()) {
                    // PopupService starts only if the setting allows it, it is not already
                    // running, and the state is playing or buffering.
                    if (!TubeApplication.isServiceRunning(PopupService.class) && (TubeApplication.getYoutubePlayer().getCurrentState() == BasePlayer.STATE_PLAYING || TubeApplication.getYoutubePlayer().getCurrentState() == BasePlayer.STATE_BUFFERING)) {
                        Intent popupIntent = new Intent(TubeApplication.getContext(), PopupService.class);
                        startService(popupIntent);
                        PlayerService.acceptTerms = true;
                    }
                }
                // Remembers that playback was running so user present can resume it; playback is
                // paused regardless.
                if (TubeApplication.getYoutubePlayer().isPlaying()) {
                    TubeApplication.getYoutubePlayer().wasPlaying = true;
                }
                TubeApplication.getYoutubePlayer().pausePlayer();
                // With the lock flag set, setNotification and onStatusChanged will not restore the
                // title or controls. The notice text and hidden controls are then posted.
                PlayerService.screenLocked = true;
                PlayerService.viewBig.setTextViewText(R.id.txt_video_title, "Youtube does not allow to play videos in background");
                PlayerService.viewSmall.setTextViewText(R.id.txt_video_title, "Youtube does not allow to play videos in background");
                PlayerService.viewBig.setViewVisibility(R.id.btn_play, View.GONE);
                PlayerService.viewSmall.setViewVisibility(R.id.btn_play, View.GONE);
                PlayerService.viewBig.setViewVisibility(R.id.next_button, View.GONE);
                PlayerService.viewSmall.setViewVisibility(R.id.next_button, View.GONE);
                PlayerService.viewBig.setViewVisibility(R.id.prev_button, View.GONE);
                PlayerService.viewSmall.setViewVisibility(R.id.prev_button, View.GONE);
                PlayerService.this.mNotificationManager.notify(CHANNEL_ID, notification);
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                Logger.log("ACTION_SCREEN_ON");
            } else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
                // Resumes only if playback was running when the screen went off. The title and
                // controls come back at the next onStatusChanged.
                PlayerService.screenLocked = false;
                if (TubeApplication.getYoutubePlayer().wasPlaying()) {
                    TubeApplication.getYoutubePlayer().resumePlayer();
                }
                Logger.log("ACTION_USER_PRESENT");
            }
        }
    }
}
