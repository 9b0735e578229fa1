/*
 * Base for adapters that show a typed list with one row per element. It keeps the list, the
 * context and a LayoutInflater made from that context for subclasses, which supply the view
 * holders. Each edit changes the list and then notifies RecyclerView; setList is clearList
 * followed by appendList.
 */
package tube.freemusic.player.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class RecyclerViewAdapterEx<T, HolderType extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<HolderType> {

    protected List<T> list;
    private Context context;
    private LayoutInflater inflater;

    public RecyclerViewAdapterEx(Context context) {
        this(context, new ArrayList<T>());
    }

    public RecyclerViewAdapterEx(Context context, List<T> list) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.list = list;

    }

    public Context getContext() {
        return context;
    }

    protected LayoutInflater getLayoutInflater() {
        return inflater;
    }

    public void setList(List<T> list) {
        clearList();
        appendList(list);
    }

    /**
     * Replaces the list reference without copying it, so later changes the caller makes to that
     * list appear after the next notification.
     */
    public void updateList(List<T> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    protected void append(T object) {
        if (object != null) {
            list.add(object);
            notifyDataSetChanged();
        }
    }

    /**
     * Negative and too-large positions are ignored. This method sends no change notification
     * itself.
     */
    protected void remove(int position) {
        if (position >= 0 && position < getItemCount())
            list.remove(position);
    }

    public void clearList() {
        // The size is read before clearing, so the removal range covers the old rows; with 5 items
        // this reports positions 0 to 4 as removed.
        int size = getItemCount();
        list.clear();
        notifyItemRangeRemoved(0, size);
    }

    public Iterator<T> getIterator() {
        return list.iterator();
    }

    public int getItemCount() {
        return list.size();
    }

    protected T get(int position) {
        return list.get(position);
    }

    public void appendList(List<T> list) {
        // Null or empty input leaves both the list and the adapter untouched, so setList(null)
        // just empties the list.
        if (list != null && list.size() > 0) {
            this.list.addAll(list);
            notifyDataSetChanged();
        }
    }
}
