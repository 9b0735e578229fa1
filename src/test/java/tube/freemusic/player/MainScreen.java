package tube.freemusic.player;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import tube.freemusic.mp3player.R;
import tube.freemusic.player.view.activity.MainActivity;
import tube.freemusic.player.view.activity.SplashActivity;
import tube.freemusic.player.view.fragments.MainFragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Test helpers: start the main screen and reach its tabs, lists, rows and menu. */
final class MainScreen {

    private MainScreen() {
    }

    static MainActivity start() {
        Device.boot();
        return show(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    /** From the launcher: the splash stores the region code before the main screen loads its lists. */
    static MainActivity startFromSplash() {
        Device.boot();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Device.advance(5000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        return show(Robolectric.buildActivity(MainActivity.class, next).setup().get());
    }

    private static MainActivity show(MainActivity main) {
        main.getWindow().getDecorView();
        Device.settle();
        return main;
    }

    static <T extends Fragment> T tab(MainActivity main, Class<T> page) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MainFragment) {
                for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
                    if (page.isInstance(child)) {
                        return page.cast(child);
                    }
                }
            }
        }
        throw new AssertionError("no " + page.getSimpleName());
    }

    static Fragment current(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    static RecyclerView list(Fragment fragment, int id) {
        return (RecyclerView) fragment.getView().findViewById(id);
    }

    static MenuItem menu(MainActivity main, int id) {
        return shadowOf(main).getOptionsMenu().findItem(id);
    }

    /** Waits until the list holds count rows, then lets it run on a while to show it stays so. */
    static void waitForCount(final RecyclerView list, final int count) {
        Device.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        Device.advance(500);
        assertEquals(count, list.getAdapter().getItemCount());
    }

    /** Once the last page is in and its last row shown, the list is not changed again. */
    static void assertPagingEnded(RecyclerView list) {
        final int[] changes = {0};
        RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        };
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        list.getAdapter().registerAdapterDataObserver(observer);
        Device.advance(1000);
        list.getAdapter().unregisterAdapterDataObserver(observer);
        assertEquals(0, changes[0]);
    }

    /** The row's view once the list has laid it out. */
    static View row(final RecyclerView list, final int position) {
        Device.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The add button of the first row adds its video (notice, check icon), a second tap removes it. */
    static void assertAddToggles(RecyclerView list) {
        int tracks = TubeApplication.getPlaylistTracksDataProvider().getCount();
        row(list, 0).findViewById(R.id.add_button).performClick();
        Device.settle();
        assertEquals("Added to playlist", ShadowToast.getTextOfLatestToast());
        assertEquals(tracks + 1, TubeApplication.getPlaylistTracksDataProvider().getCount());
        assertEquals(R.drawable.ic_check_black_24dp, icon(row(list, 0)));
        row(list, 0).findViewById(R.id.add_button).performClick();
        Device.settle();
        assertEquals("Removed from playlist", ShadowToast.getTextOfLatestToast());
        assertEquals(tracks, TubeApplication.getPlaylistTracksDataProvider().getCount());
        assertEquals(R.drawable.ic_add_black_24dp, icon(row(list, 0)));
    }

    private static int icon(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.add_drawable)).getDrawable()).getCreatedFromResId();
    }
}
