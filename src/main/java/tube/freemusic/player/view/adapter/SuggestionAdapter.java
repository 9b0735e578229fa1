/*
 * Lists search suggestions as text rows and, when a row is tapped, hands its text to
 * SearchFragment as the new keyword. The list starts empty and setSuggestionList replaces it as a
 * whole. onCreateViewHolder inflates a row and the holder binds its text view through ButterKnife.
 * onBindViewHolder then fills that view and attaches the click handler.
 */
package tube.freemusic.player.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import tube.freemusic.mp3player.R;
import tube.freemusic.player.utils.Logger;
import tube.freemusic.player.view.fragments.SearchFragment;

public class SuggestionAdapter extends RecyclerView.Adapter<SuggestionAdapter.MyViewHolder> {
    public class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.txt_suggestion_name)
        TextView txtSuggestion;
        public MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
    /**
     * Starts as an empty list, so getItemCount returns 0 before any suggestions arrive.
     */
    private List<String> suggestionList = new ArrayList<>();
    private Context context;

    public SuggestionAdapter(Context context) {
        this.context = context;
        Log.d("===== search :- ", "SuggestionAdapter");
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.suggestion_item, parent, false);

        return new MyViewHolder(view);
    }

    public List<String> getSuggestionList() {
        return suggestionList;
    }

    /**
     * Only swaps the reference and calls no notify method, so rows change on the next rebind. A
     * null list would make getItemCount fail.
     */
    public void setSuggestionList(List<String> suggestionList) {
        this.suggestionList = suggestionList;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        holder.txtSuggestion.setText(suggestionList.get(position));

        // Copied into a final local for the anonymous listener. Each rebind replaces the listener,
        // so a tap always sends the text the row shows now.
        final String suggestion=suggestionList.get(position);
        holder.txtSuggestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchFragment.setKeyword(suggestion);
            }
        });
    }

    @Override
    public int getItemCount() {
        Logger.log(String.valueOf(suggestionList.size()));
        return suggestionList.size();
    }
}
