/*
 * Fetches one page of YouTube search results related to a given video and turns it into
 * YouTubeVideo objects. init builds the search request, and setRecommendVideoId then points it at
 * a video. getNextVideos sends the request, joins the returned ids and returns what
 * GetVideosDetailsByIDs yields for them. After one successful call the loader reports no more
 * pages until reset().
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
import tube.freemusic.player.utils.SettingsManager;
import tube.freemusic.player.utils.Utils;

public class GetRecommendVideos {

    /**
     * Kept for the getter; the request itself gets the id in setRecommendVideoId.
     */
    private String recommendVideoId;
    private static final String TAG = GetRecommendVideos.class.getSimpleName();

    protected static final Long MAX_RESULTS = 45L;

    protected String nextPageToken = null;
    protected boolean noMoreVideoPages = false;
    /** How often the current request has been sent again after a 403. */
    protected int keyRetries = 0;

    protected YouTube.Search.List videosList = null;

    public GetRecommendVideos() {}

    /**
     * The category filter is added only when SettingsManager.isMusicOnly() is true. This builds a
     * fresh request with no related video, so setRecommendVideoId must run again after it.
     */
    public void init() throws IOException {

        videosList = YouTubeAPI.create().search().list("id");
        videosList.setFields("items(id/videoId), nextPageToken");
        if (SettingsManager.isMusicOnly()) {
            videosList.setVideoCategoryId("10");
        }
        videosList.setKey(Global.getYoutubeAPIKey());
        videosList.setType("video");
        videosList.setRegionCode(Utils.getRegionCode());
        videosList.setSafeSearch("none");
        videosList.setMaxResults(MAX_RESULTS);

        nextPageToken = null;
    }


    /**
     * Only IOException is caught; other exceptions reach the caller.
     */
    public List<YouTubeVideo> getNextVideos() {
        List<YouTubeVideo> videos = null;
        if (!noMoreVideoPages()) {
            try {
                videosList.setPageToken(nextPageToken);
                SearchListResponse response = videosList.execute();
                List<SearchResult> items = response.getItems();
                if(items != null){
                    videos = getVideosList(items);
                }
                // Only a single page of related videos is loaded
                nextPageToken = null;
                // The token was just cleared, so every successful request sets the flag, and later
                // calls return null without a request until reset().
                if (nextPageToken == null)
                    noMoreVideoPages = true;

            } catch (IOException e) {
                Log.e(TAG, e.getLocalizedMessage());
                // The retry is chosen by exact class name, so a subclass is only logged. An
                // IOException from getVideosList reaches this catch too.
                if (e.getClass().getSimpleName().equals("GoogleJsonResponseException")) {
                    // On a 403 the current key is reported, the key is set again from
                    // Global.getYoutubeAPIKey() and the request is repeated, at most
                    // Global.MAX_KEY_RETRIES times.
                    if (((GoogleJsonResponseException) e).getStatusCode() == 403 && keyRetries++ < Global.MAX_KEY_RETRIES) {//api-key-failed
                        // Post-increment: with a limit of 2, the first two 403s see 0 and 1 and
                        // retry, and a third sees 2 and stops, so one call sends at most three
                        // requests.
                        MyLg.e(TAG,"Api Key Error");
                        TubeApplication.sendKeyAnalytics(videosList.getKey());
                        videosList.setKey(Global.getYoutubeAPIKey());
                        return getNextVideos();
                    }
                }
            }
        }
        // Null when paging is over, the response had no items, or an error was caught.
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

    public void reset() {
        nextPageToken = null;
        noMoreVideoPages = false;
    }

    public String getRecommendVideoId() {
        return recommendVideoId;
    }

    /**
     * Writes into videosList, so init must run first; the value stays until the next init replaces
     * the request.
     */
    public void setRecommendVideoId(String recommendVideoId) {
        this.recommendVideoId = recommendVideoId;
        videosList.setRelatedToVideoId(recommendVideoId);
    }
}
