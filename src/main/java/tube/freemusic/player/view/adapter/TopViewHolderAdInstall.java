package tube.freemusic.player.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.android.gms.ads.formats.NativeAppInstallAdView;

// Native app install ad row, never created: TopVideoAdapter only ever creates TopViewHolder rows.
public class TopViewHolderAdInstall extends RecyclerView.ViewHolder {

    public NativeAppInstallAdView adView;

    public TopViewHolderAdInstall(View itemView) {
        super(itemView);
        adView = (NativeAppInstallAdView) itemView;
    }
}
