/*
 * Pages through the most popular videos of one category in the device region and turns each page
 * into YouTubeVideo objects. init builds a videos request that already carries snippet, statistics
 * and duration fields, so no second lookup is needed. Each getNextVideos call sends the request
 * with the stored page token and keeps the videos the language filter does not reject. reset()
 * rewinds paging without rebuilding the request.
 */
package tube.freemusic.player.controller;

import android.util.Log;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoListResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import tube.freemusic.player.Global;
import tube.freemusic.player.TubeApplication;
import tube.freemusic.player.ad.MyLg;
import tube.freemusic.player.entity.YouTubeAPI;
import tube.freemusic.player.entity.YouTubeVideo;
import tube.freemusic.player.utils.Logger;
import tube.freemusic.player.utils.Utils;

public class GetTopVideos {
    private static final String TAG = GetTopVideos.class.getSimpleName();

    protected static final Long MAX_RESULTS = 50L;

    protected String nextPageToken = null;
    protected boolean noMoreVideoPages = false;
    /** How often the current request has been sent again after a 403. */
    protected int keyRetries = 0;

    /**
     * Counts the pages fetched since init or reset().
     */
    protected int tokenCount = 0;

    protected YouTube.Videos.List videosList = null;

    public GetTopVideos() {}

    public void init() throws IOException {
        videosList = YouTubeAPI.create().videos().list("snippet, statistics, contentDetails");
        // Only the listed fields come back, so any other part of a returned Video is left
        // unfilled.
        videosList.setFields("items(id, snippet/defaultAudioLanguage, snippet/defaultLanguage, snippet/publishedAt, snippet/title, " +
                "snippet/channelId, snippet/channelTitle,snippet/thumbnails/high, contentDetails/duration, statistics),nextPageToken");
        videosList.setKey(Global.getYoutubeAPIKey());
        videosList.setChart("mostPopular");
        videosList.setVideoCategoryId("10");
        Logger.log(Utils.getRegionCode());
        videosList.setRegionCode(Utils.getRegionCode());
        videosList.setMaxResults(Global.MAX_RESULTS);
        nextPageToken = null;
        tokenCount = 0;
    }
    /**
     * Every exception is caught, so after a failure, or once paging has ended, an empty list is
     * returned rather than null.
     */
    public List<YouTubeVideo> getNextVideos() {
        List<Video> videosResult = null;
        if (!noMoreVideoPages()) {
            try {
                videosList.setPageToken(nextPageToken);
                VideoListResponse response = videosList.execute();
                videosResult = response.getItems();
                nextPageToken = response.getNextPageToken();
                if (nextPageToken == null)
                    noMoreVideoPages = true;
                tokenCount++;
            } catch (Exception e) {
                Log.e(TAG, e.getLocalizedMessage());
                // The retry is chosen by exact class name, so a subclass is only logged.
                if (e.getClass().getSimpleName().equals("GoogleJsonResponseException")) {
                    // On a 403 the current key is reported, the key is set again from
                    // Global.getYoutubeAPIKey() and the same page is requested again, at most
                    // Global.MAX_KEY_RETRIES times.
                    if (((GoogleJsonResponseException) e).getStatusCode() == 403 && keyRetries++ < Global.MAX_KEY_RETRIES) {//api-key-failed
                        // With a limit of 2, the post-increment lets the 403s that see 0 and 1
                        // retry and stops the third; the nested call has already reset keyRetries
                        // before this returns.
                        MyLg.e(TAG,"Api Key Error");
                        TubeApplication.sendKeyAnalytics(videosList.getKey());
                        videosList.setKey(Global.getYoutubeAPIKey());
                        return getNextVideos();
                    }
                }
            }
        }
        // Cleared on every path that reaches here, so the next page starts with a full retry
        // budget.
        keyRetries = 0;
        return toYouTubeVideoList(videosResult);
    }

    public void reset() {
        nextPageToken = null;
        noMoreVideoPages = false;
        tokenCount = 0;
    }

    public boolean noMoreVideoPages() {
        return noMoreVideoPages;
    }

    /**
     * Wraps each Video and keeps those for which filterVideoByLanguage() returns false, e.g. 50
     * items with 3 rejected give 47. A null input gives an empty list.
     */
    protected List<YouTubeVideo> toYouTubeVideoList(List<Video> youtubeVideos) {
        List<YouTubeVideo> videos = new ArrayList<>();
        if(youtubeVideos != null) {
            int i = 0;
            while (i < youtubeVideos.size()) {
                YouTubeVideo video = new YouTubeVideo(youtubeVideos.get(i));
                if (!video.filterVideoByLanguage()){
                    videos.add(video);
                }
                i++;
            }
        }
        return videos;
    }
}
