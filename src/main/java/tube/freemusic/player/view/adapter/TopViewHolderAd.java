package tube.freemusic.player.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.android.gms.ads.formats.NativeContentAdView;

// Native content ad row, never created: TopVideoAdapter only ever creates TopViewHolder rows.
public class TopViewHolderAd extends RecyclerView.ViewHolder {

    public NativeContentAdView adView;

    public TopViewHolderAd(View itemView) {
        super(itemView);
        adView = (NativeContentAdView) itemView;
    }
}
