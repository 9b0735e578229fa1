/*
 * Runs one GetGenreVideos page fetch off the UI thread and appends the result to a
 * GenreVideoAdapter. The View constructor shows that view, or the shared LoadingProgressBar if it
 * is null, while the fetch runs. The Runnable constructor resets the loader and clears the
 * adapter, shows nothing, and runs the Runnable when done.
 */
package tube.freemusic.player.controller;

import android.view.View;

import java.util.List;

import tube.freemusic.player.entity.YouTubeVideo;
import tube.freemusic.player.utils.Logger;
import tube.freemusic.player.view.adapter.GenreVideoAdapter;
import tube.freemusic.player.view.design.LoadingProgressBar;

public class GetGenreVideosTask  extends AsyncTaskParallel<Void, Void, List<YouTubeVideo>> {

    private static final String TAG = GetGenreVideosTask.class.getSimpleName();

    private GetGenreVideos getGenreVideos;
    private GenreVideoAdapter genreVideoAdapter;

    private View progressBar = null;
    private Runnable onFinished;
    private boolean skipProgressBar = false;

    public GetGenreVideosTask(GetGenreVideos getGenreVideos, GenreVideoAdapter genreVideoAdapter, View progressBar) {
        this.getGenreVideos = getGenreVideos;
        this.genreVideoAdapter = genreVideoAdapter;
        this.progressBar = progressBar;
    }

    /**
     * Reset and clear happen here on the constructing thread, before execution, so this task
     * fetches the first page.
     */
    public GetGenreVideosTask(GetGenreVideos getGenreVideos, GenreVideoAdapter genreVideoAdapter, Runnable finished) {
        this.getGenreVideos = getGenreVideos;
        this.genreVideoAdapter = genreVideoAdapter;
        this.skipProgressBar = true;
        this.onFinished = finished;

        this.getGenreVideos.reset();
        this.genreVideoAdapter.clearList();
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
     * The cancel check only runs before the request; a cancel during the request sends control to
     * onCancelled instead of onPostExecute.
     */
    @Override
    protected List<YouTubeVideo> doInBackground(Void... params) {
        if (isCancelled())
            return null;

        List<YouTubeVideo> result =  getGenreVideos.getNextVideos();
        Logger.log("getGenreVideos:doInBackground");
        return result;
    }

    /**
     * result may be null when the loader's paging has ended or failed, and it is appended as is.
     * With no progressBar view the shared indicator is hidden, even when onPreExecute showed none.
     */
    @Override
    protected void onPostExecute(List<YouTubeVideo> result) {
        genreVideoAdapter.appendList(result);
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
        else
            LoadingProgressBar.get().hide();
        if (onFinished != null)
            onFinished.run();
        Logger.log("getGenreVideos:onPostExecute");
    }

    /**
     * Neither the adapter nor onFinished is touched on cancel.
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
