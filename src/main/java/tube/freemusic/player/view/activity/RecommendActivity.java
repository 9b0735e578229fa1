package tube.freemusic.player.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.WindowManager;

import com.ogaclejapan.smarttablayout.SmartTabLayout;

import tube.freemusic.mp3player.R;
import tube.freemusic.player.player.PlayerService;
import tube.freemusic.player.utils.NavigationUtil;
import tube.freemusic.player.view.fragments.QueueFragment;
import tube.freemusic.player.view.fragments.RecommendFragment;

/**
 * The full player screen: page 0 is the queue, page 1 the videos recommended for the current one.
 * Opened from the popup, it hands the popup's intent back to PlayerService so the current video
 * goes on from where it was. The popup shows again when this screen is left.
 */
public class RecommendActivity extends AppCompatActivity {

    /**
     * The live instance, for the static helpers. Null while none exists.
     */
    private static RecommendActivity recommendActivity;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend);
        recommendActivity = this;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(new RecommendPagerAdapter(getSupportFragmentManager()));
        SmartTabLayout viewPagerTab = (SmartTabLayout) findViewById(R.id.viewpagertab);
        viewPagerTab.setViewPager(viewPager);
        // A recreated activity must not restart the video.
        if (savedInstanceState == null) {
            handleIntent(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * Only the popup's intent is forwarded; PlayerService then plays its video from its position.
     */
    private void handleIntent(Intent intent) {
        if (intent != null && NavigationUtil.ACTION_PLAYER.equals(intent.getAction())) {
            startService(new Intent(intent).setClass(this, PlayerService.class));
        }
    }

    public static void setPage(int page) {
        if (recommendActivity != null && recommendActivity.viewPager != null) {
            recommendActivity.viewPager.setCurrentItem(page);
        }
    }

    public static void setKeepScreenOn(boolean keepScreenOn) {
        if (recommendActivity != null) {
            if (keepScreenOn) {
                recommendActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                recommendActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    @Override
    public void onBackPressed() {
        showPopup();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (isFinishing()) {
            showPopup();
        }
        if (recommendActivity == this) {
            recommendActivity = null;
        }
        super.onDestroy();
    }

    private void showPopup() {
        if (PlayerService.getPlayerService() != null) {
            PlayerService.getPlayerService().showPopup();
        }
    }

    /**
     * Titles come from R.array.recommend_tabs, in page order.
     */
    class RecommendPagerAdapter extends FragmentPagerAdapter {
        private final String[] titles;

        RecommendPagerAdapter(FragmentManager fm) {
            super(fm);
            titles = getResources().getStringArray(R.array.recommend_tabs);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return new QueueFragment();
            }
            return new RecommendFragment();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
