/*
 * Runs each DBTask's getData on one shared background thread, then posts its onDataReceived
 * callback to the UI thread.
 */
package tube.freemusic.player.repository;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tube.freemusic.player.TubeApplication;

public class DBAsyncManager {
    /**
     * With a single worker thread, tasks run one at a time in the order they were submitted, so a
     * later task sees an earlier task's writes.
     */
    private static ExecutorService mExecutor = Executors.newFixedThreadPool(1);

    public static void execute(final DBTask diskTask) {
        mExecutor.submit(new Runnable() {

            @Override
            public void run() {
                diskTask.getData();
                TubeApplication.executeOnUIThread(new NotifyReceivedRunnable());
            }

            class NotifyReceivedRunnable implements Runnable {
                @Override
                public void run() {
                    diskTask.privateOnDataReceived();
                }

            }
        });
    }
}
