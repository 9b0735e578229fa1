/*
 * Shows either search results or query suggestions in a single RecyclerView, swapping its adapter
 * between the two. onCreateView stores the instance in the static searchVideoGridFragment, through
 * which other code pushes keywords with setKeyword and suggestions with setSuggestion. isSearching
 * is set when a search starts and cleared by the adapter's callback. While it is set, incoming
 * suggestions are dropped, so they cannot replace results that are still loading.
 */
package tube.freemusic.player.view.fragments;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import tube.freemusic.mp3player.R;
import tube.freemusic.player.view.activity.MainActivity;
import tube.freemusic.player.view.adapter.SearchVideoAdapter;
import tube.freemusic.player.view.adapter.SuggestionAdapter;
import tube.freemusic.player.view.design.LoadingProgressBar;

public class SearchFragment extends FragmentEx {
    public static SearchFragment searchVideoGridFragment;
    private SuggestionAdapter suggestionAdapter;
    private boolean isSearching = false;
    private SearchVideoAdapter searchVideoAdapter;
    private View progressBar = null;
    private String searchQuery = "";
    /**
     * Counts every setKeyword call, including those made while no fragment exists.
     */
    public static int searchedCount;
    private RecyclerView gridView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.videos_searchview, container, false);

        searchVideoGridFragment = this;
        gridView = (RecyclerView) view.findViewById(R.id.grid_view);

        // The progress bar goes to the shared LoadingProgressBar object rather than to either
        // adapter.
        LoadingProgressBar.get().setProgressBar(view.findViewById(R.id.loading_progress_bar));
        gridView.setHasFixedSize(false);
        searchVideoAdapter = new SearchVideoAdapter(getContext());
        suggestionAdapter = new SuggestionAdapter(getContext());

        // No adapter is set here, so the grid stays empty until showSuggestion or refresh sets
        // one.
        gridView.setLayoutManager(new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.video_grid_num_columns)));
        Log.d("===== search :- ", "SearchFragment ");

        return view;
    }

    public static void setKeyword(String keyword) {
        searchedCount++;
        if (SearchFragment.searchVideoGridFragment != null) {
            SearchFragment.searchVideoGridFragment.refresh(keyword);
        }
    }

    public static void setSuggestion(ArrayList<String> suggesList) {
        if (SearchFragment.searchVideoGridFragment != null) {
            SearchFragment.searchVideoGridFragment.showSuggestion(suggesList);
        }
    }

    public void showSuggestion(ArrayList<String> suggesList) {
        if (!isSearching) {
            suggestionAdapter.setSuggestionList(suggesList);
            gridView.setAdapter(suggestionAdapter);
            suggestionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The order is: mark searching, show the results adapter, cancel its request, set the query,
     * then load. The flag is cleared only when the adapter runs the callback.
     */
    public void refresh(String query) {
        isSearching = true;
        gridView.setAdapter(searchVideoAdapter);
        // Calls cancelRequest before the query is replaced.
        searchVideoAdapter.cancelRequest();
        searchVideoAdapter.setQuery(query);
        ((MainActivity) getActivity()).searchView.setQuery(query, false);
        // SearchView.setQuery with false, on the line above, copies the query into the activity's
        // search box without submitting it again.
        searchVideoAdapter.refresh(new Runnable() {
            @Override
            public void run() {
                isSearching = false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).handleMenuChanges(5);
    }

    /**
     * Static entry point that redraws the results of the latest fragment, if one exists.
     */
    public static void refreshData() {
        if (SearchFragment.searchVideoGridFragment != null) {
            SearchFragment.searchVideoGridFragment.notifyDataSetChanged();
        }
    }

    /**
     * Redraws the result rows without starting a new search.
     */
    public void notifyDataSetChanged() {
        if (searchVideoAdapter != null) {
            searchVideoAdapter.notifyDataSetChanged();
        }
    }
}
