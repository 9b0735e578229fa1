package tube.freemusic.player.view.fragments;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;

/**
 * Keeps the host activity and an inflater for it. Both are set in onAttach, so they are null
 * before the fragment is attached.
 */
public class BaseFragment extends Fragment {

    protected FragmentActivity mMainActivity;
    protected LayoutInflater mLayoutInflater;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is MainActivity for the main tabs and RecommendActivity for the queue.
        mMainActivity = getActivity();
        mLayoutInflater = LayoutInflater.from(mMainActivity);
    }
}
