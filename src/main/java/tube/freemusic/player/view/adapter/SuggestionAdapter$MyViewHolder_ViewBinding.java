/*
 * Binds the suggestion row holder's text field to its view when constructed and clears that field
 * on unbind. The target is dropped on the first unbind, so a second call throws instead of
 * clearing twice.
 */
package tube.freemusic.player.view.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tube.freemusic.mp3player.R;

public class SuggestionAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private SuggestionAdapter.MyViewHolder target;

  @UiThread
  public SuggestionAdapter$MyViewHolder_ViewBinding(SuggestionAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    // A row layout without this id fails here at bind time, so the field is never left null.
    target.txtSuggestion = Utils.findRequiredViewAsType(source, R.id.txt_suggestion_name, "field 'txtSuggestion'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SuggestionAdapter.MyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtSuggestion = null;
  }
}
