package tube.freemusic.player.controller;

import android.os.AsyncTask;
import android.view.View;

import java.util.List;

import tube.freemusic.player.entity.YouTubeVideo;
import tube.freemusic.player.view.adapter.SearchVideoAdapter;
import tube.freemusic.player.view.design.LoadingProgressBar;

/**
 * Runs one GetSearchVideos fetch and appends the result to a SearchVideoAdapter, showing that view
 * or the shared LoadingProgressBar while it runs. It extends AsyncTask directly, so whoever starts
 * it chooses the executor. The Runnable constructor resets the loader and clears the adapter at
 * once, and runs the Runnable after appending.
 */
public class GetSearchVideosTask extends AsyncTask<Void, Void, List<YouTubeVideo>> {

    private static final String TAG = GetSearchVideosTask.class.getSimpleName();

    private GetSearchVideos getSearchVideos;
    private SearchVideoAdapter searchVideoAdapter;

    private View progressBar = null;
    private Runnable onFinished;
    private boolean skipProgressBar = false;

    public GetSearchVideosTask(GetSearchVideos getSearchVideos, SearchVideoAdapter searchVideoAdapter, View progressBar) {
        this.getSearchVideos = getSearchVideos;
        this.searchVideoAdapter = searchVideoAdapter;
        this.progressBar = progressBar;
    }

    /**
     * skipProgressBar stays false, so with progressBar null this form shows the shared
     * LoadingProgressBar.
     */
    public GetSearchVideosTask(GetSearchVideos getSearchVideos, SearchVideoAdapter searchVideoAdapter, Runnable finished) {
        this.getSearchVideos = getSearchVideos;
        this.searchVideoAdapter = searchVideoAdapter;
        this.skipProgressBar = false;
        this.onFinished = finished;

        this.getSearchVideos.reset();
        this.searchVideoAdapter.clearList();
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

    /**
     * The cancel check only comes before the request; a cancel during the request leads to
     * onCancelled.
     */
    @Override
    protected List<YouTubeVideo> doInBackground(Void... params) {
        if (isCancelled())
            return null;

        return getSearchVideos.getNextVideos();
    }

    /**
     * result may be null when paging has ended or the request failed, and it is appended as is.
     */
    @Override
    protected void onPostExecute(List<YouTubeVideo> result) {
        searchVideoAdapter.appendList(result);
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
        else
            LoadingProgressBar.get().hide();
        if (onFinished != null)
            onFinished.run();
    }

    /**
     * Hides what onPreExecute showed; the adapter and onFinished are left untouched.
     */
    @Override
    protected void onCancelled() {
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
        else
            LoadingProgressBar.get().hide();
    }
}
