/*
 * Robolectric tests that click drawer entries and preference rows, then check the intents they
 * start and what SettingsManager and SharedPrefranceUtils store. Every test boots Device first.
 * Activities are built with Robolectric, and Device.settle lets posted work finish before anything
 * is checked. The rate-dialog tests depend on a launch counter that persists across activity
 * builds within a test. Ten launches bring up the dialog; after that the counter restarts from
 * one, and once the user rates, no dialog is shown again.
 */
package tube.freemusic.player;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import tube.freemusic.mp3player.R;
import tube.freemusic.player.controller.GetRecommendVideos;
import tube.freemusic.player.controller.GetSearchVideos;
import tube.freemusic.player.entity.YouTubeVideo;
import tube.freemusic.player.moreapps.activity.AppListActivity;
import tube.freemusic.player.utils.SettingsManager;
import tube.freemusic.player.utils.SharedPrefranceUtils;
import tube.freemusic.player.view.activity.MainActivity;
import tube.freemusic.player.view.activity.PreferencesActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The drawer's entries, the settings screen and the rate dialog. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    /**
     * Both the drawer's Rate entry and the rate dialog's Rate button are expected to open this
     * same URI.
     */
    private static final String MARKET = "market://details?id=tube.freemusic.player";
    private Context app;

    /**
     * Runs before each test, so every test starts from a booted Device. The context is captured
     * once so the rate-dialog tests can read and set the stored counter and review flag.
     */
    @Before
    public void setUp() {
        Device.boot();
        app = TubeApplication.getContext();
    }

    /**
     * setup() takes the activity through create, start and resume. settle then lets posted work
     * run, so the lists and any rate dialog shown on start exist before the checks.
     */
    private static MainActivity launch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Device.settle();
        return main;
    }

    /**
     * getNextStartedActivity pops the recorded intent, so each call sees only what its own click
     * started rather than an earlier one.
     */
    private static Intent click(MainActivity main, int id) {
        main.findViewById(id).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void drawerEntriesOpenMailMarketMoreAppsAndSettings() {
        MainActivity main = launch();
        // The contact entry does not start the mail intent directly; it wraps a SENDTO mailto
        // intent in a chooser, and the inner intent is read back from EXTRA_INTENT.
        Intent chooser = click(main, R.id.txt_left_menu_contactus);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("support@example.com", mail.getData().getSchemeSpecificPart());
        assertEquals("Report from Tube Music Player", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(MARKET, click(main, R.id.txt_left_menu_rateus).getData().toString());
        assertEquals(PreferencesActivity.class.getName(),
                click(main, R.id.txt_left_menu_setting).getComponent().getClassName());

        Intent more = click(main, R.id.txt_left_menu_moreapps);
        assertEquals(AppListActivity.class.getName(), more.getComponent().getClassName());
        // The app list is built from the intent that More apps produced, so it starts the way the
        // real click would start it.
        AppListActivity apps = Robolectric.buildActivity(AppListActivity.class, more).setup().get();
        Device.settle();
        ListView list = apps.findViewById(R.id.app_list);
        assertEquals(3, list.getChildCount());
        // The list shows three rows; clicking position 1, the second row, opens that app's market
        // page.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("market://details?id=tube.freemusic.player.notes",
                shadowOf(apps).getNextStartedActivity().getData().toString());
    }

    @Test
    public void settingsShowAndStoreTheCheckboxesAndOpenTheLinks() throws Exception {
        // Auto play is forced off first, so row 1 starts unchecked whatever the default is.
        SettingsManager.setAutoPlay(false);
        PreferencesActivity prefs = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        Device.settle();
        ListView list = prefs.findViewById(android.R.id.list);
        // rows: music only, auto play, Wi-Fi only, popup size, then the five links
        assertFalse(((CheckBoxPreference) list.getItemAtPosition(0)).isChecked());
        assertFalse(((CheckBoxPreference) list.getItemAtPosition(1)).isChecked());
        // With music only off, both search and Recommended return the non-music video, which gives
        // 2 hits.
        assertEquals(2, guitarLessonHits());
        // Clicking rows 0, 1 and 2 toggles music only, auto play and Wi-Fi only; each starts off
        // and becomes true.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 1);
        list.performItemClick(null, 2, 2);
        assertTrue(SettingsManager.isMusicOnly());
        assertTrue(SettingsManager.isAutoPlay());
        assertTrue(SettingsManager.getWifiOnly());
        // music only asks search and Recommended for category 10: the non-music videos go
        assertEquals(0, guitarLessonHits());

        String[] sites = {"https://example.com/tips", "https://example.com/support", "https://example.com/like",
                "https://example.com/apps", "https://example.com/"};
        // The links start at position 4, right after the popup size row at 3. Each click must
        // start a VIEW intent for the matching address.
        for (int i = 0; i < sites.length; i++) {
            list.performItemClick(null, 4 + i, 4 + i);
            Intent view = shadowOf(prefs).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(sites[i], view.getData().toString());
        }
    }

    /** How many of search ("guitar lesson") and Recommended (for a video related to it) find the non-music video. */
    private static int guitarLessonHits() throws Exception {
        // Each controller is initialised before its query or video id is set. Only the first page
        // from getNextVideos is checked.
        GetSearchVideos search = new GetSearchVideos();
        search.init();
        search.setQuery("guitar lesson");
        GetRecommendVideos recommend = new GetRecommendVideos();
        recommend.init();
        recommend.setRecommendVideoId("iTtyZWVVxtT");
        int hits = 0;
        for (List<YouTubeVideo> videos : Arrays.asList(search.getNextVideos(), recommend.getNextVideos())) {
            // A null page counts as empty. Every occurrence of the video's id adds one hit.
            for (YouTubeVideo video : videos == null ? Collections.<YouTubeVideo>emptyList() : videos) {
                hits += video.getId().equals("AemITseL0EE") ? 1 : 0;
            }
        }
        return hits;
    }

    @Test
    public void popupSizeLabelsGiveSizesAndUnknownGivesZero() {
        PreferencesActivity prefs = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        Device.settle();
        // Position 3 is the popup size row; its change listener turns a label into a stored size
        // index.
        Preference size = (Preference) ((ListView) prefs.findViewById(android.R.id.list)).getItemAtPosition(3);
        Preference.OnPreferenceChangeListener listener = size.getOnPreferenceChangeListener();
        String[] labels = {"Extra Small Player", "Small Player", "Medium Player", "Large Player"};
        // Walking the labels backwards changes the stored value at every step: Large gives 3,
        // Medium 2, Small 1, Extra Small 0.
        for (int i = labels.length - 1; i >= 0; i--) {
            assertTrue(listener.onPreferenceChange(size, labels[i]));
            assertEquals(i, SettingsManager.getPopupSize());
        }
        // Small first sets the size to 1. That way the unknown label must actively reset it to 0
        // rather than leave the earlier value in place.
        listener.onPreferenceChange(size, "Small Player");
        listener.onPreferenceChange(size, "Huge Player");
        assertEquals(0, SettingsManager.getPopupSize());
    }

    @Test
    public void rateDialogOnTheTenthLaunchAndLaterClosesIt() {
        // Nine create/destroy cycles count launches one to nine, and none of them may show a
        // dialog.
        for (int i = 1; i < 10; i++) {
            Robolectric.buildActivity(MainActivity.class).create().destroy();
        }
        assertNull(ShadowDialog.getLatestDialog());
        // The tenth launch shows the dialog. Later closes it and leaves the review flag false.
        launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tvLater).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(SharedPrefranceUtils.getClickReview(app));
    }

    @Test
    public void rateDialogCountsAgainFromOneAndStopsOnceRated() {
        // With the counter preset to 10, the next launch shows the dialog and the counter then
        // reads 1.
        SharedPrefranceUtils.setDialogCount(app, 10);
        launch();
        Dialog first = ShadowDialog.getLatestDialog();
        assertEquals(1, SharedPrefranceUtils.getDialogCount(app));
        first.findViewById(R.id.tvLater).performClick();
        // Nine more launches bring the counter back to 10 without a new dialog; the latest dialog
        // is still the first one.
        for (int i = 1; i < 10; i++) {
            Robolectric.buildActivity(MainActivity.class).create().destroy();
        }
        assertSame(first, ShadowDialog.getLatestDialog());
        assertEquals(10, SharedPrefranceUtils.getDialogCount(app));
        MainActivity main = launch();
        Dialog second = ShadowDialog.getLatestDialog();
        assertTrue(second != first && second.isShowing());
        // Rate us closes the dialog, opens the market page and sets the review flag.
        second.findViewById(R.id.tvRateUs).performClick();
        assertFalse(second.isShowing());
        assertEquals(MARKET, shadowOf(main).getNextStartedActivity().getData().toString());
        assertTrue(SharedPrefranceUtils.getClickReview(app));
        // Even with the counter at 10 again, a rated user gets no new dialog.
        SharedPrefranceUtils.setDialogCount(app, 10);
        launch();
        assertSame(second, ShadowDialog.getLatestDialog());
    }
}
