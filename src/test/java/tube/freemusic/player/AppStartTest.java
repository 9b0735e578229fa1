/*
 * Robolectric tests of app start. The first test checks that the splash stores the region, opens
 * the main screen with four titled tabs, keeps the banner hidden, and that the Top tab stops
 * retrying its failing native ads. The second test checks that leaving either screen ends its
 * pending work. Device runs the looper and the virtual clock between steps.
 */
package tube.freemusic.player;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import tube.freemusic.mp3player.R;
import tube.freemusic.player.utils.SettingsManager;
import tube.freemusic.player.view.activity.MainActivity;
import tube.freemusic.player.view.activity.SplashActivity;
import tube.freemusic.player.view.fragments.TopVideoFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void setUp() {
        // Resets the app's shared player, service and image state before each test.
        Device.boot();
    }

    @Test
    public void splashStoresRegionAndOpensMainWithItsFourTabs() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Five seconds of virtual time let the splash's delayed work and its region request
        // finish.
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
        // the native ads keep failing: the Top tab asks again a few rounds, not for ever
        TopVideoFragment top = MainScreen.tab(main, TopVideoFragment.class);
        // By now the ad retries are expected to be over, so the loader read here must still be the
        // same object three seconds later; a new round would replace it.
        Device.advance(6000);
        Object lastRound = ReflectionHelpers.getField(top, "adLoader");
        Device.advance(3000);
        assertSame(lastRound, ReflectionHelpers.getField(top, "adLoader"));
    }

    @Test
    public void leavingTheSplashOrTheMainScreenEndsTheirPendingWork() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        Device.advance(5000);
        // No recorded start means the splash's delayed launch of the main screen was cancelled
        // when it was destroyed.
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        // an ad answer that comes after the main screen has gone asks for nothing more
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Device.settle();
        main.pause().stop().destroy();
        // No assertion follows: the test fails only if handling the late ad answer throws after
        // the screen is destroyed.
        Device.advance(2000);
    }
}
