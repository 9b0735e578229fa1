/*
 * Connects the three view fields of an ExplorerAdapter row holder to views found by id in the
 * inflated row, and clears them again on unbind.
 */
package tube.freemusic.player.view.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tube.freemusic.mp3player.R;

public class ExplorerAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private ExplorerAdapter.MyViewHolder target;

  @UiThread
  public ExplorerAdapter$MyViewHolder_ViewBinding(ExplorerAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    // A required lookup throws when the id is absent or the view is not of the requested class, so
    // the row layout must keep all three ids.
    target.layoutGenre = Utils.findRequiredViewAsType(source, R.id.layout_genre, "field 'layoutGenre'", LinearLayout.class);
    target.txtGenre = Utils.findRequiredViewAsType(source, R.id.txt_genre, "field 'txtGenre'", TextView.class);
    target.relativeGird = Utils.findRequiredViewAsType(source, R.id.relative_gird, "field 'relativeGird'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExplorerAdapter.MyViewHolder target = this.target;
    // Clearing target before the fields makes a second unbind call throw instead of silently
    // repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutGenre = null;
    target.txtGenre = null;
    target.relativeGird = null;
  }
}
