/*
 * Shows a grid of genre tiles built from a list of GenersBean. Each tile shows the bean's name in
 * the font from CommanUtils on a random background color. Taps are reported to an
 * OnGenreClickedListener with the bean's topic. setGenreList replaces the list, which getItemCount
 * and onBindViewHolder then read. The listener is looked up at tap time, so it may be set before
 * or after binding.
 */
package tube.freemusic.player.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ajts.androidmads.fontutils.FontUtils;

import java.util.ArrayList;
import java.util.List;

import tube.freemusic.mp3player.R;
import tube.freemusic.player.model.GenersBean;
import tube.freemusic.player.moreapps.utils.CommanUtils;
import tube.freemusic.player.utils.Utils;

public class ExplorerAdapter extends RecyclerView.Adapter<ExplorerAdapter.MyViewHolder> {
    private Context context;
    CommanUtils commanUtils;
    FontUtils fontUtils;
    private Activity activity;
    private List<GenersBean> genreNameList = new ArrayList<>();
    public OnGenreClickedListener onGenreClickedListener;

    /**
     * Only this constructor creates commanUtils and fontUtils, and onBindViewHolder uses both on
     * every row.
     */
    public ExplorerAdapter(Activity activity) {
        this.activity = activity;
        commanUtils = new CommanUtils(activity);
        fontUtils = new FontUtils();
    }

    public ExplorerAdapter() {

    }

    public ExplorerAdapter(Context context) {
        this.context = context;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.explorer_item, parent, false);
        return new MyViewHolder(v);

    }

    public void setOnGenreClickedListener(OnGenreClickedListener onGenreClickedListener) {

        this.onGenreClickedListener = onGenreClickedListener;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.txtGenre.setText(genreNameList.get(position).name);
        fontUtils.applyFontToView(holder.txtGenre, commanUtils.robotLight());

        // A new random color is picked on every bind, so a tile's color changes when it is
        // scrolled out and rebound.
        holder.relativeGird.setBackgroundColor(Utils.randomColor());

        // The listener receives the topic, not the displayed name. Each bind installs a new click
        // listener holding this row's topic, so a recycled row reports its current genre.
        final String genre = genreNameList.get(position).topic;

        holder.layoutGenre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onGenreClickedListener != null) {
                    onGenreClickedListener.OnGenreClicked(genre);
                }
            }
        });

    }


    @Override
    public int getItemCount() {
        return genreNameList.size();
    }

    public List<GenersBean> getGenreList() {
        // Returns the live list, so changes made through it appear once the adapter is notified.
        return genreNameList;
    }

    public void setGenreList(ArrayList<GenersBean> genreNameList) {
        // Swaps in the caller's list without notifying, so the caller must call
        // notifyDataSetChanged for the grid to redraw.
        this.genreNameList = genreNameList;
    }

    public interface OnGenreClickedListener {
        void OnGenreClicked(String genre);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.layout_genre)
        LinearLayout layoutGenre;
        @BindView(R.id.txt_genre)
        TextView txtGenre;
        @BindView(R.id.relative_gird)
        RelativeLayout relativeGird;

        public MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
