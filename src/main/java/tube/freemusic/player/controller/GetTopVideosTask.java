/*
 * Fetches the next page of top videos off the main thread and appends it to a TopVideoAdapter,
 * showing a loading indicator while the request runs. The indicator is the given view if one was
 * passed, otherwise the shared LoadingProgressBar. The constructor taking a Runnable starts from
 * scratch instead: it resets the paging of getTopVideos and clears the adapter, never shows the
 * indicator, and runs the callback after the results are appended.
 */
package tube.freemusic.player.controller;

import android.view.View;

import java.util.List;

import tube.freemusic.player.entity.YouTubeVideo;
import tube.freemusic.player.utils.Logger;
import tube.freemusic.player.view.adapter.TopVideoAdapter;
import tube.freemusic.player.view.design.LoadingProgressBar;

public class GetTopVideosTask extends AsyncTaskParallel<Void, Void, List<YouTubeVideo>> {


    private static final String TAG = "GetTopVideosTask";
    private GetTopVideos getTopVideos;
    private TopVideoAdapter topVideoAdapter;
    private View progressBar = null;
    private boolean skipProgressBar = false;
    private Runnable onFinished;

    public GetTopVideosTask(GetTopVideos getTopVideos, TopVideoAdapter topVideoAdapter, View progressBar) {
        this.getTopVideos = getTopVideos;
        this.topVideoAdapter = topVideoAdapter;
        this.progressBar = progressBar;
    }

    /**
     * The reset and clear happen here, in the constructor, so the adapter is already empty before
     * the task is executed.
     */
    public GetTopVideosTask(GetTopVideos getTopVideos, TopVideoAdapter topVideoAdapter, Runnable onFinished) {
        this.getTopVideos = getTopVideos;
        this.topVideoAdapter = topVideoAdapter;
        this.skipProgressBar = true;
        this.onFinished = onFinished;

        this.getTopVideos.reset();
        this.topVideoAdapter.clearList();
    }

    @Override
    protected void onPreExecute() {
        if (!skipProgressBar) {
            if (progressBar != null)
                progressBar.setVisibility(View.VISIBLE);
            else
                LoadingProgressBar.get().show();
        }

    }

    @Override
    protected List<YouTubeVideo> doInBackground(Void... params) {
        List<YouTubeVideo> results = null;
        // A task cancelled before it starts skips the request and returns null.
        if (!isCancelled()) {
            results = getTopVideos.getNextVideos();
        }
        Logger.log("getTopVideos:doInBackground");
        return results;


    }

    @Override
    protected void onPostExecute(List<YouTubeVideo> result) {
        topVideoAdapter.appendList(result);

        // This runs in both modes; with the Runnable constructor progressBar is null, so the
        // shared LoadingProgressBar is hidden even though onPreExecute did not show it.
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
        else
            LoadingProgressBar.get().hide();


        if (onFinished != null)
            onFinished.run();

        Logger.log("getTopVideos:onPostExecute");
    }


    @Override
    protected void onCancelled() {

        // The indicator is hidden as in onPostExecute; the adapter and onFinished are not
        // touched.
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
        else
            LoadingProgressBar.get().hide();
    }


}
