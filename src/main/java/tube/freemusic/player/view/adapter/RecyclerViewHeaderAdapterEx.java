/*
 * Base for adapters that show a typed list under a single header row. Adapter position 0 is the
 * header, and position p maps to list element p - 1. The header appears only while the list is
 * non-empty. Otherwise it keeps the list, context and inflater, and offers the same list edits as
 * RecyclerViewAdapterEx.
 */
package tube.freemusic.player.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

abstract public class RecyclerViewHeaderAdapterEx<T, HolderType extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<HolderType> {

    /**
     * View type codes that getItemViewType returns for item rows and for the header row.
     */
    protected static final int TYPE_ITEM = 1;
    protected static final int TYPE_HEADER = 0;

    protected List<T> list;
    private Context context;
    private LayoutInflater inflater;

    public RecyclerViewHeaderAdapterEx(Context context) {
        this(context, new ArrayList<T>());
    }

    public RecyclerViewHeaderAdapterEx(Context context, List<T> list) {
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

    public void appendList(List<T> list) {
        if (list != null && list.size() > 0) {
            this.list.addAll(list);
            notifyDataSetChanged();
        }
    }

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
     * The bound is checked against the list size, not the adapter count, so position here is a
     * list index with no header offset.
     */
    protected void remove(int position) {
        if (position >= 0 && position < list.size())
            list.remove(position);
    }

    public void clearList() {
        // getItemCount includes the header, so with 3 items this reports 4 rows removed, header
        // included; an empty list reports 0.
        int size = getItemCount();
        list.clear();
        notifyItemRangeRemoved(0, size);
    }

    public Iterator<T> getIterator() {
        return list.iterator();
    }

    public int getItemCount() {
        // An empty list gives 0 rows, so no lone header is shown; 3 items give 4 rows.
        return list.size() == 0 ? 0 : list.size() + 1;
    }

    protected T get(int position) {
        // Skips the header: get(1) returns the first element, while get(0) would ask the list for
        // index -1 and throw.
        return list.get(position - 1);
    }

    public int getItemViewType(int position) {
        if (isPositionHeader(position)) {
            return TYPE_HEADER;
        }
        return TYPE_ITEM;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

}
