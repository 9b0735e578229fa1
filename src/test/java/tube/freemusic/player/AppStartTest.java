package tube.freemusic.player;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tube.freemusic.mp3player.R;
import tube.freemusic.player.utils.SettingsManager;
import tube.freemusic.player.view.activity.MainActivity;
import tube.freemusic.player.view.activity.SplashActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void setUp() {
        Device.boot();
    }

    @Test
    public void splashStoresRegionAndOpensMainWithItsFourTabs() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Device.advance(5000);
        assertEquals("GB", SettingsManager.getRegionCode());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Device.advance(2000);
        ViewPager pager = main.findViewById(R.id.pager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("Top", pager.getAdapter().getPageTitle(0));
        assertEquals("Recent", pager.getAdapter().getPageTitle(3));
        // no ad ever comes, so the banner stays hidden
        assertEquals(View.GONE, main.findViewById(R.id.adView).getVisibility());
    }
}
