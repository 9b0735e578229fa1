/*
 * Tests the paging and API key handling of the YouTube request classes against the responses the
 * booted device serves. One test walks GetTopVideos and GetSearchVideos page by page to their
 * ends, then back to the start after reset. The other two force the key logged as key_2 as the one
 * in use: first alongside working keys, then as the only key. They check each request's outcome
 * and the invalid_youtube_key events logged under the FirebaseAnalytics tag. The key list is a
 * static field of TubeApplication shared by all requests, so the test that empties it restores it
 * in a finally block.
 */
package tube.freemusic.player.controller;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import tube.freemusic.player.Device;
import tube.freemusic.player.Global;
import tube.freemusic.player.TubeApplication;
import tube.freemusic.player.entity.YouTubeVideo;
import tube.freemusic.player.model.YoutubeKey;
import tube.freemusic.player.utils.SettingsManager;
import tube.freemusic.player.view.activity.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Paging and API key rotation of the YouTube requests. */
@RunWith(RobolectricTestRunner.class)
public class YouTubeRequestsTest {

    @Before
    public void setUp() {
        // Every test starts from a freshly booted device.
        Device.boot();
    }

    @Test
    public void pagingEndsAfterTheLastPageUntilReset() throws Exception {
        SettingsManager.setRegionCode("GB");
        GetTopVideos top = new GetTopVideos();
        top.init();
        // The served top list has two pages, 49 and 17 items. After the second page
        // noMoreVideoPages turns true, and a further call gives an empty list rather than null.
        assertEquals(49, top.getNextVideos().size());
        assertFalse(top.noMoreVideoPages());
        assertEquals(17, top.getNextVideos().size());
        assertTrue(top.noMoreVideoPages());
        assertEquals(0, top.getNextVideos().size());

        GetSearchVideos search = new GetSearchVideos();
        search.init();
        search.setQuery("lullaby");
        // Search ends differently from top: after pages of 45 and 1, the third call returns null.
        // reset then starts again from the first page.
        assertEquals(45, search.getNextVideos().size());
        assertEquals(1, search.getNextVideos().size());
        assertNull(search.getNextVideos());
        search.reset();
        assertEquals(45, search.getNextVideos().size());
    }

    @Test
    public void aSpentKeyIsReportedAndTheRequestRepeatedWithAnotherKey() throws Exception {
        // Building and settling MainActivity loads the key list, which must hold all three keys
        // before one can be swapped out.
        Robolectric.buildActivity(MainActivity.class).setup();
        Device.settle();
        List<String> firebaseKeys = Arrays.asList("AIzaStandInKey01", "AIzaStandInSpentKey01", "AItnXpkilDxOqm35");
        assertTrue(TubeApplication.getYoutubeKeys().containsAll(firebaseKeys));

        GetVideosDetailsByIDs details = new GetVideosDetailsByIDs();
        details.init("EITMbbKEMPL");
        // The first request is made with the key logged as key_2. getNextVideos must report it and
        // repeat the request with another loaded key, so the title still arrives and the request
        // ends holding one of the other two keys.
        details.videosList.setKey("AIzaStandInSpentKey01");
        List<YouTubeVideo> videos = details.getNextVideos();
        assertEquals("Morning Psalm of the Valley", videos.get(0).getTitle());
        assertTrue(Arrays.asList("AIzaStandInKey01", "AItnXpkilDxOqm35").contains(details.videosList.getKey()));
        // key_id=key_2 ties the logged event to the loaded entry that holds the reported key.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(item -> item.msg.equals(
                "logEvent invalid_youtube_key key_id=key_2 youtube_key=AIzaStandInSpentKey01")));
    }

    @Test
    public void whenEveryKeyIsSpentEachRequestGivesUpAfterItsRetries() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        Device.settle();
        // The static list is changed in place, so every request class below draws only the key
        // logged as key_2. The finally block puts the loaded keys back because the list outlives
        // this test.
        List<YoutubeKey> keys = ReflectionHelpers.getStaticField(TubeApplication.class, "mYoutubeKey");
        List<YoutubeKey> loaded = new ArrayList<>(keys);
        keys.clear();
        keys.add(new YoutubeKey("key_2", "AIzaStandInSpentKey01"));
        try {
            GetVideosDetailsByIDs details = new GetVideosDetailsByIDs();
            details.init("EITMbbKEMPL");
            GetTopVideos top = new GetTopVideos();
            top.init();
            GetSearchVideos search = new GetSearchVideos();
            search.init();
            search.setQuery("lullaby");
            GetGenreVideos genre = new GetGenreVideos();
            genre.init();
            GetRecommendVideos recommend = new GetRecommendVideos();
            recommend.init();
            recommend.setRecommendVideoId("EITMbbKEMPL");
            List<Callable<List<YouTubeVideo>>> requests = Arrays.asList(details::getNextVideos,
                    top::getNextVideos, search::getNextVideos, genre::getNextVideos, recommend::getNextVideos);
            for (Callable<List<YouTubeVideo>> request : requests) {
                // Clearing the log before each call makes the count below cover that request
                // alone.
                ShadowLog.clear();
                List<YouTubeVideo> videos = request.call();
                // Giving up may show as null or as an empty list, so both pass. Each of the five
                // requests must log exactly Global.MAX_KEY_RETRIES invalid-key events.
                assertTrue(videos == null || videos.isEmpty());
                assertEquals(Global.MAX_KEY_RETRIES, ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                        .filter(item -> item.msg.startsWith("logEvent invalid_youtube_key")).count());
            }
        } finally {
            keys.clear();
            keys.addAll(loaded);
        }
    }
}
