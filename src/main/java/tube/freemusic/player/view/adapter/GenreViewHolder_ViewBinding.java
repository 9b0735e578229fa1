/*
 * Looks up the eleven views of a GenreViewHolder row by id and assigns them to its fields. On
 * unbind it nulls them all, so the holder no longer references the row's views.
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

public class GenreViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind, so it also serves as the already-unbound
   * flag.
   */
  private GenreViewHolder target;

  @UiThread
  public GenreViewHolder_ViewBinding(GenreViewHolder target, View source) {
    this.target = target;

    // Each lookup throws when its id is missing from the row layout or the view has the wrong
    // class, so a layout change must keep all eleven ids.
    target.addDrawable = Utils.findRequiredViewAsType(source, R.id.add_drawable, "field 'addDrawable'", ImageView.class);
    target.addedToPlaylistText = Utils.findRequiredViewAsType(source, R.id.added_to_playlist_text, "field 'addedToPlaylistText'", TextView.class);
    // btnAdd, channelLayout and layoutGenreItem are declared as plain View, so these lookups do no
    // type check and accept any view class.
    target.btnAdd = Utils.findRequiredView(source, R.id.add_button, "field 'btnAdd'");
    target.channelLayout = Utils.findRequiredView(source, R.id.channel_layout, "field 'channelLayout'");
    target.channelTextView = Utils.findRequiredViewAsType(source, R.id.channel_text_view, "field 'channelTextView'", TextView.class);
    target.layoutGenreItem = Utils.findRequiredView(source, R.id.layout_genreitem, "field 'layoutGenreItem'");
    target.removedFromPlaylistText = Utils.findRequiredViewAsType(source, R.id.removed_from_playlist_text, "field 'removedFromPlaylistText'", TextView.class);
    target.thumbnailImageView = Utils.findRequiredViewAsType(source, R.id.thumbnail_image_view, "field 'thumbnailImageView'", ImageView.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_text_view, "field 'titleTextView'", TextView.class);
    target.videoDurationTextView = Utils.findRequiredViewAsType(source, R.id.video_duration_text_view, "field 'videoDurationTextView'", TextView.class);
    target.viewsTextView = Utils.findRequiredViewAsType(source, R.id.views_text_view, "field 'viewsTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GenreViewHolder target = this.target;
    // A second unbind fails here because the first set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field bound in the constructor is cleared here, so a field added to one list must be
    // added to the other.
    target.addDrawable = null;
    target.addedToPlaylistText = null;
    target.btnAdd = null;
    target.channelLayout = null;
    target.channelTextView = null;
    target.layoutGenreItem = null;
    target.removedFromPlaylistText = null;
    target.thumbnailImageView = null;
    target.titleTextView = null;
    target.videoDurationTextView = null;
    target.viewsTextView = null;
  }
}
