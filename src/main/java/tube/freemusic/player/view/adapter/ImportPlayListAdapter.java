/*
 * Backs a RecyclerView with a growing list of strings. appendPlayList adds rows one at a time with
 * an insert notification, and clear empties the list. onBindViewHolder shows each string's text
 * before its last comma and wires a tap to the one registered listener.
 */
package tube.freemusic.player.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tube.freemusic.mp3player.R;

/**
 * Rows of the import dialog. Each item is "name,id"; a row shows the name and a tap passes the
 * whole item on, which GetPlayListVideosTask splits at the last comma.
 */
public class ImportPlayListAdapter extends RecyclerView.Adapter<ImportPlayListAdapter.MyViewHolder> {

    private List<String> playLists = new ArrayList<>();
    private OnPlayListItemClickedListener onPlayListItemClickedListener;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtPlayListName;

        public MyViewHolder(View view) {
            super(view);
            txtPlayListName = (TextView) view.findViewById(R.id.txt_playlist_name);
        }
    }

    public void setOnPlayListItemClickedListener(OnPlayListItemClickedListener onPlayListItemClickedListener) {
        this.onPlayListItemClickedListener = onPlayListItemClickedListener;
    }

    public void appendPlayList(String playList) {
        playLists.add(playList);
        // The new item sits at size minus 1, so only that row is announced; e.g. the third append
        // notifies position 2.
        notifyItemInserted(playLists.size() - 1);
    }

    public void clear() {
        playLists.clear();
        // Every row goes at once, so the whole range is refreshed.
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.playlist_import_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Captured at bind time, so a tap sends the item this row was bound with.
        final String item = playLists.get(position);
        // "Rock,Live,xyz" shows "Rock,Live", since only the last comma splits. An item with no
        // comma shows whole.
        int comma = item.lastIndexOf(',');
        holder.txtPlayListName.setText(comma >= 0 ? item.substring(0, comma) : item);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so one set after binding is still used. With
                // none set, taps are ignored.
                if (onPlayListItemClickedListener != null) {
                    onPlayListItemClickedListener.onPlayListItemClicked(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return playLists.size();
    }

    public interface OnPlayListItemClickedListener {
        void onPlayListItemClicked(String item);
    }
}
