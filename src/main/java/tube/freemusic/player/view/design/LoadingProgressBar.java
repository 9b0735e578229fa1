package tube.freemusic.player.view.design;

import android.view.View;

/**
 * Shared loading indicator. The tasks show and hide whichever view was set last; with none set,
 * show and hide do nothing.
 */
public class LoadingProgressBar {

    private static LoadingProgressBar sInstance;

    private View mProgressBar;

    private LoadingProgressBar() {
    }

    public static LoadingProgressBar get() {
        if (sInstance == null) {
            sInstance = new LoadingProgressBar();
        }
        return sInstance;
    }

    public void setProgressBar(View progressBar) {
        mProgressBar = progressBar;
    }

    public void show() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
    }
}
