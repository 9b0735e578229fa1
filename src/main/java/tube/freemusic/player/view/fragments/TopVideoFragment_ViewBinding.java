/*
 * Looks up the SwipeRefreshLayout under the supplied root and stores it in TopVideoFragment's
 * field. Unbind clears that field once, and a repeated unbind throws an IllegalStateException.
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
 * Binds TopVideoFragment's swipeRefreshLayout to the view with id swipeRefreshLayout. The lookup
 * throws if the layout lacks it.
 */
public class TopVideoFragment_ViewBinding implements Unbinder {
  private TopVideoFragment target;

  @UiThread
  public TopVideoFragment_ViewBinding(TopVideoFragment target, View source) {
    // The target is kept only so that unbind knows which fragment's field to clear.
    this.target = target;

    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying target to a local keeps it reachable for the field reset after this.target is nulled
    // below.
    TopVideoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
  }
}
