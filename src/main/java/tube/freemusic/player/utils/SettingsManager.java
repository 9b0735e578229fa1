package tube.freemusic.player.utils;

import android.content.SharedPreferences;

import java.util.Locale;

import tube.freemusic.mp3player.R;
import tube.freemusic.player.TubeApplication;

/**
 * App settings in the default SharedPreferences. The music-only, auto-play and Wi-Fi-only keys are
 * the settings screen's own keys, so both read the same values.
 */
public class SettingsManager {
    private static final String PREF_POPUP_SIZE = "pref_popup_size_index";
    private static final String PREF_REGION_CODE = "pref_region_code";
    private static final String PREF_OAUTH_TOKEN = "pref_oauth_token";
    private static final String PREF_LOCK_SCREEN_DIALOG = "pref_lock_screen_dialog";
    private static final String PREF_PLAYLIST_ID = "pref_playlist_id";

    /**
     * The first playlist created on a fresh database gets generated id 1.
     */
    private static final long DEFAULT_PLAYLIST_ID = 1L;
    private static final int DEFAULT_POPUP_SIZE = 1;

    private static SharedPreferences prefs() {
        return TubeApplication.getPreferenceManager();
    }

    public static boolean isMusicOnly() {
        return prefs().getBoolean(TubeApplication.getStr(R.string.pref_search_music_only), false);
    }

    public static void setMusicOnly(boolean musicOnly) {
        prefs().edit().putBoolean(TubeApplication.getStr(R.string.pref_search_music_only), musicOnly).apply();
    }

    public static boolean isAutoPlay() {
        return prefs().getBoolean(TubeApplication.getStr(R.string.pref_auto_play), true);
    }

    public static void setAutoPlay(boolean autoPlay) {
        prefs().edit().putBoolean(TubeApplication.getStr(R.string.pref_auto_play), autoPlay).apply();
    }

    public static boolean getWifiOnly() {
        return prefs().getBoolean(TubeApplication.getStr(R.string.pref_wifi_only), false);
    }

    public static void setWifiOnly(boolean wifiOnly) {
        prefs().edit().putBoolean(TubeApplication.getStr(R.string.pref_wifi_only), wifiOnly).apply();
    }

    /**
     * Index 0 to 3 of the popup player size.
     */
    public static int getPopupSize() {
        return prefs().getInt(PREF_POPUP_SIZE, DEFAULT_POPUP_SIZE);
    }

    public static void setPopupSize(int size) {
        prefs().edit().putInt(PREF_POPUP_SIZE, size).apply();
    }

    /**
     * The stored region, else the device locale's country, else "US".
     */
    public static String getRegionCode() {
        String country = Locale.getDefault().getCountry();
        if (country == null || country.length() == 0) {
            country = "US";
        }
        return prefs().getString(PREF_REGION_CODE, country);
    }

    public static void setRegionCode(String regionCode) {
        prefs().edit().putString(PREF_REGION_CODE, regionCode).apply();
    }

    public static String getOAuthToken() {
        return prefs().getString(PREF_OAUTH_TOKEN, null);
    }

    public static void setOAuthToken(String token) {
        prefs().edit().putString(PREF_OAUTH_TOKEN, token).apply();
    }

    /**
     * True when the lock-screen popup is switched off. No screen sets it, so it stays false.
     */
    public static boolean hasLockScreenDialog() {
        return prefs().getBoolean(PREF_LOCK_SCREEN_DIALOG, false);
    }

    public static Long getPlaylistID() {
        return prefs().getLong(PREF_PLAYLIST_ID, DEFAULT_PLAYLIST_ID);
    }

    public static void setPlaylistID(Long playlistID) {
        prefs().edit().putLong(PREF_PLAYLIST_ID, playlistID).apply();
    }
}
