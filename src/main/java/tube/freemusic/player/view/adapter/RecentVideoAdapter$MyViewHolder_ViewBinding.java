/*
 * Connects the child views of one recent-video row to a RecentVideoAdapter.MyViewHolder, and later
 * disconnects them. The constructor finds each required child by resource id inside the row view
 * and stores it in the holder. unbind clears the same eight fields and the target reference, so it
 * may be called only once per binding.
 */
package tube.freemusic.player.view.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tube.freemusic.mp3player.R;

public class RecentVideoAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private RecentVideoAdapter.MyViewHolder target;

  @UiThread
  public RecentVideoAdapter$MyViewHolder_ViewBinding(RecentVideoAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    // A missing id in the row layout fails here with the quoted field name in the error, instead
    // of as a null field at bind time.
    target.btnRemove = Utils.findRequiredView(source, R.id.remove_button, "field 'btnRemove'");
    target.channelTextView = Utils.findRequiredViewAsType(source, R.id.channel_text_view, "field 'channelTextView'", TextView.class);
    target.layoutRecentItem = Utils.findRequiredView(source, R.id.layout_recentitem, "field 'layoutRecentItem'");
    target.mContainer = Utils.findRequiredView(source, R.id.container, "field 'mContainer'");
    // The class argument makes the lookup check the view's type, so an id that names something
    // other than an ImageView fails during binding.
    target.thumbnailImageView = Utils.findRequiredViewAsType(source, R.id.thumbnail_image_view, "field 'thumbnailImageView'", ImageView.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_text_view, "field 'titleTextView'", TextView.class);
    target.videoDurationTextView = Utils.findRequiredViewAsType(source, R.id.video_duration_text_view, "field 'videoDurationTextView'", TextView.class);
    target.viewsTextView = Utils.findRequiredViewAsType(source, R.id.views_text_view, "field 'viewsTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecentVideoAdapter.MyViewHolder target = this.target;
    // A null target means unbind already ran for this binding; throwing keeps a double unbind from
    // going unnoticed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnRemove = null;
    target.channelTextView = null;
    target.layoutRecentItem = null;
    target.mContainer = null;
    target.thumbnailImageView = null;
    target.titleTextView = null;
    target.videoDurationTextView = null;
    target.viewsTextView = null;
  }
}
