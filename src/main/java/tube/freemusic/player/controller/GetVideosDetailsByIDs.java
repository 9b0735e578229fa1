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
import tube.freemusic.player.utils.Utils;

/**
 * Pages through details of the videos whose IDs are given to init. Call init before getNextVideos.
 */
public class GetVideosDetailsByIDs {
    private static final String TAG = "GetVideosDetailsByIDs";
    /**
     * Upper limit per page. Language filtering can leave fewer than this, even none.
     */
    private static final Long MAX_RESULTS = 45l;
    protected String nextPageToken = null;
    protected boolean noMoreVideoPages = false;
    /** How often the current request has been sent again after a 403. */
    protected int keyRetries = 0;
    protected YouTube.Videos.List videosList = null;

    public void init(String id) throws IOException {

        videosList = YouTubeAPI.create().videos().list("snippet, statistics, contentDetails");
        // Only these fields are returned. nextPageToken must stay in the mask or paging ends after
        // the first page.
        videosList.setFields("items(id, " +
                "snippet/defaultAudioLanguage, snippet/defaultLanguage, " +
                "snippet/publishedAt, snippet/title, snippet/channelId, " +
                "snippet/channelTitle,snippet/thumbnails/high, " +
                "contentDetails/duration, statistics)," +
                "nextPageToken");
        videosList.setKey(Global.getYoutubeAPIKey());
        // The chart is cleared so the query selects by the given IDs.
        videosList.setChart(null);
        videosList.setVideoCategoryId("10");
        videosList.setId(id);
        videosList.setRegionCode(Utils.getRegionCode());
        videosList.setMaxResults(MAX_RESULTS);
        // noMoreVideoPages is not cleared here; reset does that.
        nextPageToken = null;
    }

    public List<YouTubeVideo> getNextVideos() {

        List<Video> videos = null;
        if(!noMoreVideoPages()) {
            try {

                videosList.setPageToken(nextPageToken);
                VideoListResponse response = videosList.execute();
                videos = response.getItems();
                // A null token marks the last page. Later calls then return an empty list without
                // a request.
                nextPageToken = response.getNextPageToken();
                if (nextPageToken == null)
                    noMoreVideoPages = true;

            } catch (Exception e) {
                Log.e(TAG, "Error has occurred while getting Featured Videos.", e);

                // A 403 means the API key was rejected: report it, switch keys and retry
                if (e.getClass().getSimpleName().equals("GoogleJsonResponseException") && ((GoogleJsonResponseException) e).getStatusCode() == 403 && keyRetries++ < Global.MAX_KEY_RETRIES) {
                    MyLg.e(TAG, "Api Key Error");
                    // The rejected key is reported before it is replaced. The retry repeats for
                    // each further 403, at most Global.MAX_KEY_RETRIES times.
                    TubeApplication.sendKeyAnalytics(videosList.getKey());
                    videosList.setKey(Global.getYoutubeAPIKey());
                    return getNextVideos();
                }
            }
        }
        // On any other error, or once the retries are spent, videos stays null and an empty list
        // is returned. The page token is unchanged, so the next call asks for the same page again.
        keyRetries = 0;
        return toYouTubeVideoList(videos);
    }

    public boolean noMoreVideoPages() {
        return noMoreVideoPages;
    }

    protected List<YouTubeVideo> toYouTubeVideoList(List<Video> videos) {
        List<YouTubeVideo> results = new ArrayList<YouTubeVideo>();
        if (videos != null) {
            for (int i = 0; i < videos.size(); i++) {
                YouTubeVideo video = new YouTubeVideo(videos.get(i));
                // Videos flagged by filterVideoByLanguage are dropped from the page.
                if (video.filterVideoByLanguage())
                    continue;
                results.add(video);
            }
        }
        return results;
    }

    public void reset() {
        nextPageToken = null;
        noMoreVideoPages = false;
    }


}
