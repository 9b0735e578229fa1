/*
 * Connects RecommendFragment's swipeRefreshLayout to the matching view under a given root; unbind
 * reverses this by nulling both the field and the stored target.
 */
package tube.freemusic.player.view.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tube.freemusic.mp3player.R;

/**
 * Binds RecommendFragment's swipeRefreshLayout to the view with id swipeRefreshLayout. The lookup
 * throws if the layout lacks it.
 */
public class RecommendFragment_ViewBinding implements Unbinder {
  private RecommendFragment target;

  @UiThread
  public RecommendFragment_ViewBinding(RecommendFragment target, View source) {
    this.target = target;

    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecommendFragment target = this.target;
    // Calling unbind twice throws here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbind the fragment's swipeRefreshLayout reads null, so code that touches it later
    // must check first.
    target.swipeRefreshLayout = null;
  }
}
