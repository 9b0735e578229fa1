package tube.freemusic.player.controller;

import android.view.View;

import java.util.List;

import tube.freemusic.player.entity.YouTubeVideo;
import tube.freemusic.player.view.adapter.RecommendVideoAdapter;
import tube.freemusic.player.view.design.LoadingProgressBar;

/**
 * Runs one GetRecommendVideos fetch off the UI thread and appends the result to a
 * RecommendVideoAdapter. The View constructor shows that view, or the shared LoadingProgressBar if
 * it is null, while the fetch runs. The Runnable constructor resets the loader and clears the
 * adapter at once, shows nothing, and runs the Runnable after appending.
 */
public class GetRecommendVideosTask extends AsyncTaskParallel<Void, Void, List<YouTubeVideo>> {

    private static final String TAG = GetRecommendVideosTask.class.getSimpleName();

    private GetRecommendVideos getRecommendVideos;
    private RecommendVideoAdapter recommendVideoAdapter;

    private View progressBar = null;
    private Runnable onFinished;
    private boolean skipProgressBar = false;

    public GetRecommendVideosTask(GetRecommendVideos getRecommendVideos, RecommendVideoAdapter recommendVideoAdapter, View progressBar) {
        this.getRecommendVideos = getRecommendVideos;
        this.recommendVideoAdapter = recommendVideoAdapter;
        this.progressBar = progressBar;
    }

    public GetRecommendVideosTask(GetRecommendVideos getRecommendVideos, RecommendVideoAdapter recommendVideoAdapter, Runnable finished) {
        this.getRecommendVideos = getRecommendVideos;
        this.recommendVideoAdapter = recommendVideoAdapter;
        this.skipProgressBar = true;
        this.onFinished = finished;

        // Done at construction, so the reset loader can send a request again.
        this.getRecommendVideos.reset();
        this.recommendVideoAdapter.clearList();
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
     * onCancelled rather than onPostExecute.
     */
    @Override
    protected List<YouTubeVideo> doInBackground(Void... params) {
        if (isCancelled())
            return null;

        return getRecommendVideos.getNextVideos();
    }

    /**
     * result may be null, e.g. on a second call after the single page, and it is appended as is.
     */
    @Override
    protected void onPostExecute(List<YouTubeVideo> result) {
        recommendVideoAdapter.appendList(result);
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
        else
            LoadingProgressBar.get().hide();

        if (onFinished != null)
            onFinished.run();
    }

    /**
     * The adapter and onFinished are left untouched on cancel.
     */
    @Override
    protected void onCancelled() {
        // The indicator that onPreExecute showed is hidden, as in onPostExecute.
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
        else
            LoadingProgressBar.get().hide();
    }
}
