package tube.freemusic.player.controller;

import android.os.AsyncTask;

// Runs tasks on the thread pool executor so they execute in parallel

abstract public class AsyncTaskParallel<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    public AsyncTaskParallel() {
        super();
    }

    public void executeInParallel() {
        executeInParallel(null);
    }

    public void executeInParallel(Params... params) {
        // The shared thread pool lets these tasks run concurrently instead of queuing on the
        // default serial executor.
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
