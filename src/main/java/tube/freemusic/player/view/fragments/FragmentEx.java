/*
 * Base fragment that, once its activity exists, is retained across configuration changes and
 * reports having options-menu items.
 */
package tube.freemusic.player.view.fragments;

import android.os.Bundle;

public class FragmentEx extends BaseFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setRetainInstance(true);
        setHasOptionsMenu(true);
    }
}
