/*
 * Binds RecentViewFragment's mRecyclerView from a root the caller supplies and releases it on
 * unbind, which may run only once per instance.
 */
package tube.freemusic.player.view.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tube.freemusic.mp3player.R;

/**
 * Binds RecentViewFragment's mRecyclerView to the view with id recycler_view. The lookup
 * throws if the layout lacks it.
 */
public class RecentViewFragment_ViewBinding implements Unbinder {
  private RecentViewFragment target;

  @UiThread
  public RecentViewFragment_ViewBinding(RecentViewFragment target, View source) {
    this.target = target;

    // The lookup also requires the found view to be a RecyclerView, as the class argument states.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecentViewFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the field drops the fragment's reference to the view, so it reads null afterwards.
    target.mRecyclerView = null;
  }
}
