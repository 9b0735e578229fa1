/*
 * Application subclass that acts as a process-wide registry: static fields hold the app instance,
 * a main-thread Handler, the database, Gson, Picasso, three data providers, the player service and
 * the video player. Those fields are null until onCreate fills them, so the static helpers below
 * work only after it has run. onCreate fills the recent, playlist and track providers, with tracks
 * sorted by their order field, and clears the cache directories. It also subscribes to the
 * Firebase "youtube" node to keep a live list of API keys, which Global.getYoutubeAPIKey reads
 * through getYoutubeKeys. The class also registers a receiver that relaunches the recommend screen
 * and builds ExoPlayer data source factories using a user agent set in attachBaseContext.
 */
package tube.freemusic.player;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDex;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.onesignal.OneSignal;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.acra.ACRA;

import tube.freemusic.player.ad.MyLg;
import tube.freemusic.player.extractor.FlyTube;
import tube.freemusic.player.model.PlayListVideo;
import tube.freemusic.player.model.Playlist;
import tube.freemusic.player.model.YoutubeKey;
import tube.freemusic.player.player.PlayerService;
import tube.freemusic.player.player.VideoPlayer;
import tube.freemusic.player.repository.Database;
import tube.freemusic.player.repository.PlaylistTracksDataProvider;
import tube.freemusic.player.repository.PlaylistsDataProvider;
import tube.freemusic.player.repository.RecentDataProvider;
import tube.freemusic.player.utils.Logger;
import tube.freemusic.player.utils.SettingsManager;

/**
 * Registers itself for activity lifecycle callbacks, but every callback body is empty.
 */
public class TubeApplication extends Application implements Application.ActivityLifecycleCallbacks {
    private static TubeApplication application;
    private static Handler handler;
    private static Database database;
    private static Gson gson;
    private static Picasso picasso;
    /**
     * One receiver per application instance, registered in onCreate for the reopen action.
     */
    private final BroadcastReceiver reOpenAppReceiver = new ReOpenAppReceiver();
    private static RecentDataProvider recentDataProvider;
    private static PlaylistTracksDataProvider playlistTracksDataProvider;
    private static PlaylistsDataProvider playlistsDataProvider;
    private static PlayerService playerService;
    private static VideoPlayer youtubePlayer;

    /**
     * Filled only by the Firebase listener callbacks in loadTubeIds, so it stays empty until the
     * first key arrives.
     */
    private static List<YoutubeKey> mYoutubeKey = new ArrayList<>();


    /**
     * Returns null until onCreate has called setApplication, and every static helper that uses
     * getApplication depends on that.
     */
    public static TubeApplication getApplication() {
        return application;
    }

    public static void setApplication(TubeApplication application) {
        TubeApplication.application = application;
    }

    public static Database getDatabase() {
        return database;
    }

    public static void setDatabase(Database database) {
        TubeApplication.database = database;
    }

    public static Handler getHandler() {
        return handler;
    }

    public static void setHandler(Handler handler) {
        TubeApplication.handler = handler;
    }

    public static PlaylistTracksDataProvider getPlaylistTracksDataProvider() {
        return playlistTracksDataProvider;
    }

    public static RecentDataProvider getRecentDataProvider() {
        return recentDataProvider;
    }

    public static void setRecentDataProvider(RecentDataProvider recentDataProvider) {
        TubeApplication.recentDataProvider = recentDataProvider;
    }

    public static void setPlaylistTracksDataProvider(PlaylistTracksDataProvider playlistTracksDataProvider) {
        TubeApplication.playlistTracksDataProvider = playlistTracksDataProvider;
    }

    public static PlaylistsDataProvider getPlaylistsDataProvider() {
        return playlistsDataProvider;
    }

    public static void setPlaylistsDataProvider(PlaylistsDataProvider playlistsDataProvider) {
        TubeApplication.playlistsDataProvider = playlistsDataProvider;
    }

    public static Gson getGson() {
        return gson;
    }

    public static void setGson(Gson gson) {
    }

    public static Picasso getPicasso() {
        return picasso;
    }

    public static void setPicasso(Picasso picasso) {
    }

    public static PlayerService getPlayerService() {
        return playerService;
    }

    public static void setPlayerService(PlayerService playerService) {
        TubeApplication.playerService = playerService;
    }

    public static VideoPlayer getYoutubePlayer() {
        return youtubePlayer;
    }

    public static void setYoutubePlayer(VideoPlayer youtubePlayer) {
        TubeApplication.youtubePlayer = youtubePlayer;
    }

    /**
     * Runs before onCreate, so MultiDex is installed before any class in a secondary dex file is
     * needed. userAgent is also set here, so the HTTP factory has it by the time players are
     * built.
     */
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        MultiDex.install(context);


        userAgent = Util.getUserAgent(this, "ExoPlayerDemo");
    }

    /**
     * Package-private and set once in attachBaseContext; buildHttpDataSourceFactory reads it.
     */
    String userAgent;

    public void onCreate() {
        super.onCreate();
        // Must come first, because getContext, getPreferenceManager and the other static helpers
        // go through the stored instance.
        setApplication(this);
        // The database is created before any of the providers below is filled.
        setDatabase(new Database(this));
        // Bound to the main looper, so executeOnUIThread runs work on the UI thread whatever
        // thread calls it.
        setHandler(new Handler(getMainLooper()));
        gson = new Gson();
        ACRA.init(this);
        FlyTube.init(DownloaderUtil.getInstance());
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this).build());
        picasso = Picasso.with(getApplicationContext());
        setPlaylistTracksDataProvider(new PlaylistTracksDataProvider());
        setPlaylistsDataProvider(new PlaylistsDataProvider());
        setRecentDataProvider(new RecentDataProvider());
        registerActivityLifecycleCallbacks(this);
        // Loads recent videos from the database synchronously during startup.
        getRecentDataProvider().setData(getRecentDataProvider().getRecentVideosFromDb());
        registerReceiver(this.reOpenAppReceiver, new IntentFilter("tube.mp3.music.player.ACTION_REOPEN_RECOMMEND"));

        // Loads the videos of the saved playlist ID and logs the ID and the count, which is 0 when
        // nothing is stored.
        List<PlayListVideo> videos = PlayListVideo.getYoutubeVideos(SettingsManager.getPlaylistID());
        Logger.log(String.valueOf(SettingsManager.getPlaylistID()));
        Logger.log(String.valueOf(videos.size()));

        // Collections.sort is stable, so videos with equal order values keep the order in which
        // they were loaded.
        Collections.sort(videos, new sortingPlayList());

        getPlaylistsDataProvider().setData(Playlist.getPlaylists());
        getPlaylistTracksDataProvider().setData(videos);

        // Empties the internal and external cache directories on every start; any failure is
        // swallowed.
        deleteCache();

        // Only attaches the listener; keys arrive later and asynchronously, so early key requests
        // use the built-in array.
        loadTubeIds();

        // Shows a system notification even while the app is in focus, and unsubscribes when the
        // user disables notifications.
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();
    }

    /**
     * Sorts in ascending order. For example, orders 2 and 5 give -1, so the video with order 2
     * comes first, and equal orders give 0.
     */
    class sortingPlayList implements Comparator<PlayListVideo> {
        @Override
        public int compare(PlayListVideo o1, PlayListVideo o2) {
            if (o1.order < o2.order) {
                return -1;
            } else if (o1.order > o2.order) {
                return 1;
            }
            return 0;
        }
    }


    /**
     * Resources.getDimension returns the value converted to pixels as a float.
     */
    public static float getDimension(int resId) {
        return getApplication().getResources().getDimension(resId);
    }

    public static SharedPreferences getPreferenceManager() {
        return PreferenceManager.getDefaultSharedPreferences(getApplication());
    }

    public static Context getContext() {
        return getApplication().getApplicationContext();
    }


    /**
     * Arrays.asList returns a fixed-size list backed by the array, so add or remove throws
     * UnsupportedOperationException.
     */
    public static List<String> getStringArrayAsList(int resourceId) {
        return Arrays.asList(getStringArray(resourceId));
    }

    public static String[] getStringArray(int resourceId) {
        return getApplication().getResources().getStringArray(resourceId);
    }

    public static String getStr(int resId) {
        return getApplication().getString(resId);
    }

    /**
     * Walks every running service the system reports, because Integer.MAX_VALUE is passed as the
     * limit, and compares fully qualified class names. The do-while returns false as soon as the
     * iterator runs out and true on the first match.
     */
    public static boolean isServiceRunning(Class<?> serviceClass) {
        Iterator serviceIterator = ((ActivityManager) getApplication().getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(Integer.MAX_VALUE).iterator();
        ActivityManager.RunningServiceInfo serviceInfo;
        do {
            if (!serviceIterator.hasNext())
                return false;
            serviceInfo = (ActivityManager.RunningServiceInfo) serviceIterator.next();
        }
        while (!serviceClass.getName().equals(serviceInfo.service.getClassName()));
        return true;
    }

    /**
     * Always posts, so the runnable runs later even when called on the main thread. The handler is
     * set in onCreate, and calling this before then throws NullPointerException.
     */
    public static void executeOnUIThread(Runnable runnable) {
        getHandler().post(runnable);
    }

    /**
     * Starts from true and clears the flag only when this package is found in a foreground
     * process. For example, if a foreground process lists this package, the result is false.
     */
    public static boolean isAppIsInBackground(Context context) {
        boolean isInBackground = true;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // SDK_INT above KITKAT_WATCH means Lollipop (API 21) or later; this path inspects process
        // importance instead of tasks.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            Iterator processIterator = activityManager.getRunningAppProcesses().iterator();
            while (processIterator.hasNext()) {
                ActivityManager.RunningAppProcessInfo processInfo = (ActivityManager.RunningAppProcessInfo) processIterator.next();
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    String[] pkgList = processInfo.pkgList;
                    int pkgCount = pkgList.length;
                    for (int index = 0; index < pkgCount; index++) {
                        if (pkgList[index].equals(context.getPackageName())) {
                            isInBackground = false;
                        }
                    }
                }
            }
        } else {
            // Older path: the app counts as background unless the top activity of the most recent
            // task belongs to this package.
            isInBackground = !activityManager.getRunningTasks(1).get(0).topActivity.getPackageName().equals(context.getPackageName());
        }
        return isInBackground;
    }

    /**
     * Wrapper that swallows every exception, including any raised when the context is not yet
     * available.
     */
    public static void deleteCache() {
        try {
            deleteCache(getContext());
            return;
        } catch (Exception ignore) {
        }
    }

    /**
     * Attempts the external directory even after the internal one fails. getExternalCacheDir can
     * return null when storage is unavailable, and deleteDir then just returns false.
     */
    public static void deleteCache(Context context) {
        try {
            File internalCacheDir = context.getCacheDir();
            File externalCacheDir = context.getExternalCacheDir();
            deleteDir(internalCacheDir);
            deleteDir(externalCacheDir);
            return;
        } catch (Exception ignore) {
        }
    }

    /**
     * Deletes depth-first, removing children before their parent, because File.delete fails on a
     * non-empty directory; the directory itself is deleted too. It stops at the first failure: for
     * a directory holding a and b, a failure on a returns false and leaves b in place. Null or
     * non-existent paths return false.
     */
    public static boolean deleteDir(File dir) {
        if ((dir != null) && (dir.isDirectory())) {
            String[] children = dir.list();
            int count = children.length;
            for (int j = 0; ; j++) {
                if (j >= count)
                    return dir.delete();
                if (!deleteDir(new File(dir, children[j])))
                    return false;
            }
        } else if ((dir != null) && (dir.isFile())) {
            return dir.delete();
        } else return false;
    }

    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    public void onActivityDestroyed(Activity activity) {
    }

    public void onActivityPaused(Activity activity) {
    }

    public void onActivityResumed(Activity activity) {
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    public void onActivityStarted(Activity activity) {
    }

    public void onActivityStopped(Activity activity) {
    }

    /**
     * The target class name is built from the package name, so the activity must live under that
     * package plus ".view.activity". CLEAR_TASK removes the existing task, leaving the recommend
     * screen as the only activity.
     */
    public void reOpenRecommend() {
        Intent recommendIntent = new Intent();
        recommendIntent.setComponent(new ComponentName(getPackageName(), getPackageName() + ".view.activity.RecommendActivity"));
        // Started from the application context, so a new task is required
        recommendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(recommendIntent);
    }

    /**
     * Without CLEAR_TASK, an existing task for the app is kept rather than cleared.
     */
    public void reOpenMain() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(getPackageName(), getPackageName() + ".view.activity.MainActivity"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Ignores a null intent and any other action, and delegates to the enclosing application's
     * reOpenRecommend.
     */
    class ReOpenAppReceiver extends BroadcastReceiver {
        ReOpenAppReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if ((intent != null) && ("tube.mp3.music.player.ACTION_REOPEN_RECOMMEND".equals(intent.getAction()))) {
                reOpenRecommend();
            }
        }
    }

    /**
     * The default factory serves local URIs itself and passes HTTP(S) requests to the wrapped HTTP
     * factory; both share the same bandwidth meter.
     */
    public DataSource.Factory buildDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        return new DefaultDataSourceFactory(this, bandwidthMeter,
                buildHttpDataSourceFactory(bandwidthMeter));
    }

    /**
     * Uses the userAgent set in attachBaseContext, so this must not be called before the
     * application is attached.
     */
    public HttpDataSource.Factory buildHttpDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        return new DefaultHttpDataSourceFactory(userAgent, bandwidthMeter);
    }

    /**
     * Compares two different constant strings.
     */
    public boolean useExtensionRenderers() {
        return "".equals("withExtensions");
    }

    /**
     * Builds a new list of key values on each call, so callers cannot change mYoutubeKey through
     * it. It is empty while no remote keys have loaded.
     */
    public static List<String> getYoutubeKeys() {
        List<String> keys = new ArrayList<>();
        for (YoutubeKey key : mYoutubeKey) {
            keys.add(key.getValue());
        }
        return keys;
    }

    /**
     * Listens on the "youtube" child of the database root. Firebase calls onChildAdded once for
     * each existing child and again for each one added later, and every child becomes a YoutubeKey
     * made of its node name and string value.
     */
    private void loadTubeIds() {
        FirebaseDatabase.getInstance()
                .getReference()
                .child("youtube")

                .addChildEventListener(new ChildEventListener() {
                    @Override
                    public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                        MyLg.e("TubeId", "onChildAdded " + dataSnapshot.getKey());
                        YoutubeKey key = extract(dataSnapshot);
                        mYoutubeKey.add(key);
                    }

                    @Override
                    public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                        MyLg.e("TubeId", "onChildChanged " + dataSnapshot.getKey());
                        YoutubeKey key = extract(dataSnapshot);

                        // Replaces the matching entry at the same index so list order is kept; a
                        // change with no equal entry in the list is ignored.
                        int i = mYoutubeKey.indexOf(key);
                        if (i != -1) {
                            mYoutubeKey.remove(i);
                            mYoutubeKey.add(i, key);
                        }
                    }

                    @Override
                    public void onChildRemoved(DataSnapshot dataSnapshot) {
                        MyLg.e("TubeId", "onChildRemoved " + dataSnapshot.getKey());
                        YoutubeKey key = extract(dataSnapshot);
                        // remove(Object) drops only the first entry equal to the extracted key.
                        mYoutubeKey.remove(key);
                    }

                    // Only logged, so the local list keeps its order.
                    @Override
                    public void onChildMoved(DataSnapshot dataSnapshot, String s) {
                        MyLg.e("TubeId", "onChildMoved " + dataSnapshot.getKey());
                        // Notification on tube key is moved in remote database
                    }

                    // The listener stops receiving events after cancellation; keys already loaded
                    // stay in the list.
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        try {
                            MyLg.e("TubeId", "onCancelled " + databaseError.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    private YoutubeKey extract(DataSnapshot dataSnapshot) {
                        // Child values must be strings; any other type makes this cast throw
                        // ClassCastException.
                        String value = (String) dataSnapshot.getValue();
                        String key = dataSnapshot.getKey();

                        return new YoutubeKey(key, value);
                    }
                });

    }

    /**
     * Searches the loaded keys linearly by value. On the first match it logs an
     * "invalid_youtube_key" event carrying the node name and value, then returns. If nothing
     * matches, including when no keys have loaded, it only logs "Key not found".
     */
    public static void sendKeyAnalytics(String value) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getContext());

        if (mYoutubeKey != null && mYoutubeKey.size() != 0) {
            for (YoutubeKey key : mYoutubeKey) {
                if (key.getValue().equals(value)) {
                    MyLg.e("KeyAnalytics ", "key found => " + key.getKey());

                    Bundle bundle = new Bundle();
                    bundle.putString("key_id", key.getKey());
                    bundle.putString("youtube_key", key.getValue());
                    firebaseAnalytics.logEvent("invalid_youtube_key", bundle);
                    return;
                }
            }

        }
        MyLg.e("KeyAnalytics ", "Key not found");
    }
}
