/*
 * Robolectric tests that drive MainActivity through the MainScreen helpers and Device against
 * locally served responses. They cover the region code, the Top list's paging and refresh,
 * Explore's genres and a genre's videos, search suggestions and paged results, and the add toggle
 * on video rows. The counts and titles asserted are those of the served data.
 */
package tube.freemusic.player;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tube.freemusic.mp3player.R;
import tube.freemusic.player.utils.SettingsManager;
import tube.freemusic.player.view.activity.MainActivity;
import tube.freemusic.player.view.adapter.SearchVideoAdapter;
import tube.freemusic.player.view.adapter.SuggestionAdapter;
import tube.freemusic.player.view.fragments.ExplorerFragment;
import tube.freemusic.player.view.fragments.GenreFragment;
import tube.freemusic.player.view.fragments.MainFragment;
import tube.freemusic.player.view.fragments.SearchFragment;
import tube.freemusic.player.view.fragments.TopVideoFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static tube.freemusic.player.MainScreen.assertAddToggles;
import static tube.freemusic.player.MainScreen.assertPagingEnded;
import static tube.freemusic.player.MainScreen.current;
import static tube.freemusic.player.MainScreen.list;
import static tube.freemusic.player.MainScreen.row;
import static tube.freemusic.player.MainScreen.tab;
import static tube.freemusic.player.MainScreen.text;
import static tube.freemusic.player.MainScreen.waitForCount;

/** Browsing: region code, Top, Explore and genres, search, and the add button of the video rows. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    @Test
    public void mainScreenStoresTheRegionFromIpApi() {
        Device.boot();
        // A different code is stored first, so the wait succeeds only if starting the main screen
        // writes GB again.
        SettingsManager.setRegionCode("FR");
        MainScreen.start();
        assertTrue(Device.waitFor(() -> "GB".equals(SettingsManager.getRegionCode())));
    }

    @Test
    public void topListsTheRegionsChartPagesOnAndRefreshes() {
        MainActivity main = MainScreen.startFromSplash();
        TopVideoFragment top = tab(main, TopVideoFragment.class);
        RecyclerView list = list(top, R.id.rv_genrevideos);
        // GB's music chart, most viewed first: the first page of 50 less one video in another language
        waitForCount(list, 49);
        assertEquals("Sunset Boulevard Heart", text(row(list, 0), R.id.title_text_view));
        // Scrolling to the last row of the first page makes the list load the next one: 49 plus 17
        // gives 66.
        list.scrollToPosition(48);
        waitForCount(list, 66);
        // the last page: binding its last row asks for nothing more
        list.scrollToPosition(65);
        assertEquals("Lullaby No. 46", text(row(list, 65), R.id.title_text_view));
        // Waiting again at 66 checks that no further page was added after the last row was bound.
        waitForCount(list, 66);

        // Calling onRefresh directly empties the list at once, reloads the first page, and must
        // leave the refresh indicator off.
        top.onRefresh();
        assertEquals(0, list.getAdapter().getItemCount());
        waitForCount(list, 49);
        assertFalse(((SwipeRefreshLayout) top.getView().findViewById(R.id.swipeRefreshLayout)).isRefreshing());
    }

    @Test
    public void exploreShowsTopRowAndGenresAndAGenreOpensItsVideos() {
        MainActivity main = MainScreen.start();
        ExplorerFragment explorer = tab(main, ExplorerFragment.class);
        RecyclerView topRow = list(explorer, R.id.rv_genrevideos);
        RecyclerView genres = list(explorer, R.id.recycler_view);
        assertTrue(Device.waitFor(() -> topRow.getAdapter().getItemCount() > 0));
        // The genre list is fixed at 14 entries, with Electronic at index 3.
        assertEquals(14, genres.getAdapter().getItemCount());
        assertEquals("Electronic", text(row(genres, 3), R.id.txt_genre));

        // Tapping the genre's layout replaces the main fragment with a GenreFragment; settle lets
        // that transaction run.
        row(genres, 3).findViewById(R.id.layout_genre).performClick();
        Device.settle();
        GenreFragment genre = (GenreFragment) current(main);
        assertEquals("/m/02lkt", genre.getGenre());
        RecyclerView videos = list(genre, R.id.rv_genrevideos);
        waitForCount(videos, 3);
        // With only three videos, the genre list is expected to ask for no further page.
        assertPagingEnded(videos);
        assertEquals("Neon Circuit Drift", text(row(videos, 0), R.id.title_text_view));
        assertAddToggles(videos);

        // Back removes the genre page and shows the main fragment again.
        main.onBackPressed();
        Device.settle();
        assertTrue(current(main) instanceof MainFragment);
    }

    @Test
    public void searchSuggestsAndListsResultsPagedButNotForShortQueries() {
        MainActivity main = MainScreen.start();
        // Expanding the search action view shows the SearchFragment that holds the grid.
        MainScreen.menu(main, R.id.menu_search).expandActionView();
        Device.settle();
        SearchFragment search = (SearchFragment) current(main);
        RecyclerView grid = list(search, R.id.grid_view);

        // the suggestions for the empty box first; then the whole suggestion typed: tapping it leaves the
        // box's text as it is, so no later suggestion can replace the results
        assertTrue(Device.waitFor(() -> grid.getAdapter() instanceof SuggestionAdapter));
        // With submit false only the box's text changes, so the grid keeps showing suggestions,
        // narrowed here to one.
        main.searchView.setQuery("nocturne for a paper moon", false);
        assertTrue(Device.waitFor(() -> ((SuggestionAdapter) grid.getAdapter()).getSuggestionList().size() == 1));
        row(grid, 0).performClick();
        waitForCount(grid, 1);
        assertTrue(grid.getAdapter() instanceof SearchVideoAdapter);
        assertEquals("Nocturne for a Paper Moon", text(row(grid, 0), R.id.title_text_view));
        assertAddToggles(grid);

        // The count is kept so it can be checked that submitting a two-letter query starts no
        // search.
        int searched = SearchFragment.searchedCount;
        main.searchView.setQuery("lu", false);
        assertTrue(Device.waitFor(() -> grid.getAdapter() instanceof SuggestionAdapter));
        main.searchView.setQuery("lu", true);
        // Half a second gives any search that had started time to finish before the count and the
        // adapter are checked.
        Device.advance(500);
        assertEquals(searched, SearchFragment.searchedCount);
        assertTrue(grid.getAdapter() instanceof SuggestionAdapter);

        main.searchView.setQuery("lullaby", false);
        assertTrue(Device.waitFor(() -> ((SuggestionAdapter) grid.getAdapter()).getSuggestionList().get(0).equals("lullaby no. 1")));
        // Submitted only after the suggestions for the full word have arrived.
        main.searchView.setQuery("lullaby", true);
        // The first page holds 45 results; scrolling to its last row adds the final one, making
        // 46.
        waitForCount(grid, 45);
        grid.scrollToPosition(44);
        waitForCount(grid, 46);
        assertPagingEnded(grid);
    }

    @Test
    public void addButtonOnTopAndExploreRowsTogglesTheVideoInThePlaylist() {
        MainActivity main = MainScreen.start();
        // Both lists are checked on the same main screen, so each toggle starts from the playlist
        // state the previous one left.
        assertAddToggles(list(tab(main, TopVideoFragment.class), R.id.rv_genrevideos));
        assertAddToggles(list(tab(main, ExplorerFragment.class), R.id.rv_genrevideos));
    }
}
