/*
 * Supplies the four main-tab fragments and their titles to a ViewPager; the titles come from the
 * main_tabs string array, indexed by page position.
 */
package tube.freemusic.player.view.design;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import tube.freemusic.mp3player.R;
import tube.freemusic.player.view.fragments.ExplorerFragment;
import tube.freemusic.player.view.fragments.PlaylistsFragment;
import tube.freemusic.player.view.fragments.RecentViewFragment;
import tube.freemusic.player.view.fragments.TopVideoFragment;

/**
 * Pages of the main tabs: 0 Top, 1 Playlist, 2 Explore, 3 Recent. MainActivity.handleMenuChanges
 * relies on this order.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

    private final String[] mTitles;

    public ViewPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        // The array needs at least four entries, because getPageTitle indexes it directly for
        // positions 0 to 3.
        mTitles = context.getResources().getStringArray(R.array.main_tabs);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new TopVideoFragment();
            case 1:
                return new PlaylistsFragment();
            case 2:
                return new ExplorerFragment();
            // Every position other than 0 to 2, including 3, gets the Recent fragment.
            default:
                return new RecentViewFragment();
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }

    @Override
    public int getCount() {
        // Fixed; the switch and the title array above must cover this many pages.
        return 4;
    }
}
