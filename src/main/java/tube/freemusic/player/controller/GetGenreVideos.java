/*
 * Loads pages of YouTube search results for one video category and turns them into YouTubeVideo
 * lists. init or initWithGenre builds the search request, which must exist before getNextVideos is
 * called. Each call sends the request with the stored page token, joins the returned ids and
 * returns what GetVideosDetailsByIDs yields for them. nextPageToken and noMoreVideoPages carry the
 * paging state between calls, and reset() rewinds that state while keeping the request.
 */
package tube.freemusic.player.controller;

import android.util.Log;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.SearchListResponse;
import com.google.api.services.youtube.model.SearchResult;

import java.io.IOException;
import java.util.List;

import tube.freemusic.player.Global;
import tube.freemusic.player.TubeApplication;
import tube.freemusic.player.ad.MyLg;
import tube.freemusic.player.entity.YouTubeAPI;
import tube.freemusic.player.entity.YouTubeVideo;
import tube.freemusic.player.utils.Utils;

public class GetGenreVideos {
    private static final String TAG = GetGenreVideos.class.getSimpleName();

    /**
     * Up to 45 ids per page, all sent to one detail lookup.
     */
    protected static final Long MAX_RESULTS = 45L;

    /**
     * Null asks for the first page; each response replaces it with the token for the next.
     */
    protected String nextPageToken = null;
    protected boolean noMoreVideoPages = false;
    /** How often the current request has been sent again after a 403. */
    protected int keyRetries = 0;

    protected YouTube.Search.List videosList = null;

    public GetGenreVideos() {}

    /**
     * Only ids and nextPageToken are requested, as the details come from the second lookup.
     * noMoreVideoPages is left alone, so after the last page reset() is still needed.
     */
    public void init() throws IOException {

        videosList = YouTubeAPI.create().search().list("id");
        videosList.setFields("items(id/videoId), nextPageToken");
        videosList.setVideoCategoryId("10");
        videosList.setKey(Global.getYoutubeAPIKey());
        videosList.setType("video");
        videosList.setSafeSearch("none");
        videosList.setMaxResults(MAX_RESULTS);

        nextPageToken = null;
    }
    /**
     * Same request as init, narrowed by setTopicId(id) and the device region.
     */
    public void initWithGenre(String id) throws IOException {

        videosList = YouTubeAPI.create().search().list("id");
        videosList.setFields("items(id/videoId), nextPageToken");
        videosList.setVideoCategoryId("10");
        videosList.setKey(Global.getYoutubeAPIKey());
        videosList.setType("video");
        videosList.setTopicId(id);
        videosList.setRegionCode(Utils.getRegionCode());
        videosList.setSafeSearch("none");
        videosList.setMaxResults(MAX_RESULTS);

        nextPageToken = null;
    }

    public List<YouTubeVideo> getNextVideos() {
        List<YouTubeVideo> videos = null;
        if (!noMoreVideoPages()) {
            try {
                if (videosList!=null)
                    videosList.setPageToken(nextPageToken);
                SearchListResponse response = videosList.execute();
                List<SearchResult> items = response.getItems();
                if(items != null){
                    videos = getVideosList(items);
                }
                nextPageToken = response.getNextPageToken();
                if (nextPageToken == null)
                    noMoreVideoPages = true;

            } catch (IOException e) {
                // The retry is chosen by exact class name, so a subclass of
                // GoogleJsonResponseException is only logged. An IOException thrown in
                // getVideosList reaches this catch too.
                Log.e(TAG, e.getLocalizedMessage());
                // On a 403 the current key is reported, the key is set again from
                // Global.getYoutubeAPIKey() and the same page is requested again, at most
                // Global.MAX_KEY_RETRIES times.
                if (e.getClass().getSimpleName().equals("GoogleJsonResponseException")) {
                    // Post-increment: with a limit of 2, the first two 403s see 0 and 1 and retry,
                    // and a third sees 2 and stops, so one page costs at most three requests.
                    if (((GoogleJsonResponseException) e).getStatusCode() == 403 && keyRetries++ < Global.MAX_KEY_RETRIES) {//api-key-failed
                        MyLg.e(TAG,"Api Key Error");
                        TubeApplication.sendKeyAnalytics(videosList.getKey());
                        videosList.setKey(Global.getYoutubeAPIKey());
                        return getNextVideos();
                    }
                }
            }
        }
        // Null when paging is finished, the response had no items, or an error was caught.
        keyRetries = 0;
        return videos;
    }
    /**
     * Ids are joined with a trailing comma, e.g. A and B give "A,B,".
     */
    private List<YouTubeVideo> getVideosList(List<SearchResult> videosResult) throws IOException {
        StringBuilder videoIds = new StringBuilder();
        for (SearchResult result : videosResult) {
            videoIds.append(result.getId().getVideoId());
            videoIds.append(',');
        }
        GetVideosDetailsByIDs getVideosList = new GetVideosDetailsByIDs();
        getVideosList.init(videoIds.toString());
        return getVideosList.getNextVideos();
    }

    public boolean noMoreVideoPages() {
        return noMoreVideoPages;
    }

    /**
     * videosList is kept, so the topic, region and key carry over.
     */
    public void reset() {
        nextPageToken = null;
        noMoreVideoPages = false;
    }
}
