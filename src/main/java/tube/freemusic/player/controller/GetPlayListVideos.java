/*
 * Pages through the items of one YouTube playlist and turns each page into YouTubeVideo objects.
 * init builds the playlistItems request for a playlist id. Each getNextVideos call sends it with
 * the stored page token, collects the items' video ids and returns what GetVideosDetailsByIDs
 * yields for them. reset() rewinds paging without rebuilding the request.
 */
package tube.freemusic.player.controller;

import android.util.Log;

import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.PlaylistItem;
import com.google.api.services.youtube.model.PlaylistItemListResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import tube.freemusic.player.Global;
import tube.freemusic.player.entity.YouTubeAPI;
import tube.freemusic.player.entity.YouTubeVideo;

public class GetPlayListVideos {
    private static final String TAG = GetTopVideos.class.getSimpleName();

    protected String nextPageToken = null;
    protected boolean noMoreVideoPages = false;

    /**
     * Counts the pages fetched since init or reset().
     */
    protected int tokenCount = 0;

    protected YouTube.PlaylistItems.List videosList = null;

    public GetPlayListVideos() {}

    public void init(String playlistId) throws IOException {

        videosList =  YouTubeAPI.createYoutubeService().playlistItems().list("snippet, contentDetails");
        // playlistId is set by name through the generic parameter setter.
        videosList.set("playlistId", playlistId);
        videosList.setMaxResults(Global.MAX_RESULTS);


        nextPageToken = null;
        tokenCount = 0;
    }

    /**
     * Any exception is logged and leaves videosResult null, as does a call after the last page;
     * toYouTubeVideoList then returns the empty list.
     */
    public List<YouTubeVideo> getNextVideos() {
        List<PlaylistItem> videosResult = null;
        if (!noMoreVideoPages()) {
            try {
                videosList.setPageToken(nextPageToken);
                PlaylistItemListResponse response = videosList.execute();
                videosResult = response.getItems();

                nextPageToken = response.getNextPageToken();
                if (nextPageToken == null)
                    noMoreVideoPages = true;
                tokenCount++;
            } catch (Exception e) {
                Log.e(TAG, e.getLocalizedMessage());
            }
        }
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
     * Ids are joined with a trailing comma, e.g. A and B give "A,B,". A null input, or any failure
     * in the lookup, is caught and gives the empty list.
     */
    protected List<YouTubeVideo> toYouTubeVideoList(List<PlaylistItem> videosResult) {
        List<YouTubeVideo> videos = new ArrayList<>();
        try {

            StringBuilder videoIds = new StringBuilder();
            for (PlaylistItem result : videosResult) {
                videoIds.append(result.getContentDetails().getVideoId());
                videoIds.append(',');
            }
            GetVideosDetailsByIDs getVideosList = new GetVideosDetailsByIDs();
            getVideosList.init(videoIds.toString());
            return getVideosList.getNextVideos();


        } catch (Exception e) {
            e.printStackTrace();
        }
        return videos;
    }
}
