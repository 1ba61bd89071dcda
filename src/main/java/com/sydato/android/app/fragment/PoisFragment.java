/*
 * Chooses grid or list views and adapters from the "layout" argument; both sides share the
 * PoisFragmentView and PoiAdapter types. The adapter is built on the first resume, once the view
 * exists, and refreshed with the current search term on later resumes. Each change to the toolbar
 * SearchView text filters it and toggles the no-results state.
 */
package com.sydato.android.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;

import com.sydato.android.R;
import com.sydato.android.view.PoisFragmentView;
import com.sydato.android.view.PoisGridFragmentView;
import com.sydato.android.view.PoisListFragmentView;
import com.sydato.android.view.adapter.PoiAdapter;
import com.sydato.android.view.adapter.PoiGridAdapter;
import com.sydato.android.view.adapter.PoiListAdapter;
import com.sydato.module_common.fragment.ModuleFragment;
import com.sydato.persistence.GuideDatabase;
import com.sydato.persistence.PoiQuery;
import com.sydato.persistence.guideset.guide.Guide;

/**
 * The points of interest of one category (argument "id"), as a list or, when the argument "layout" is
 * "grid", as a grid; the search in the toolbar narrows them.
 */
public class PoisFragment extends ModuleFragment {

    private static final String LAYOUT_GRID = "grid";

    private PoisFragmentView view;
    private PoiAdapter adapter;
    private String searchTerm;

    private boolean isGrid() {
        // Any value other than "grid", or missing arguments, means the list layout.
        return getArguments() != null && LAYOUT_GRID.equals(getArguments().getString("layout"));
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root;
        if (isGrid()) {
            root = inflater.inflate(R.layout.fragment_pois_grid, container, false);
            view = new PoisGridFragmentView(root, this);
        } else {
            root = inflater.inflate(R.layout.fragment_pois_list, container, false);
            view = new PoisListFragmentView(root, this);
        }
        // The progress bar stays until onResume hands the adapter to the view.
        view.showProgressBar(true);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume creates the adapter; later ones re-run its query with the last search
        // term, so the filter survives leaving and returning.
        if (adapter == null) {
            adapter = makeAdapter(getGuide());
        } else {
            adapter.refresh(searchTerm);
        }
        view.setUpViewsAfterLoading(adapter);
    }

    private PoiAdapter makeAdapter(Guide guide) {
        GuideDatabase db = guide.getDatabase(getContext());
        String category = String.valueOf(id_2);
        // Grid and list adapters receive the same database, query, bundle and category.
        PoiQuery query = new PoiQuery(category, db.queryGuidePoiCategoryRankExists());
        if (isGrid()) {
            return new PoiGridAdapter(getContext(), guide, db, query, guide.getBundle(), category, getParentFragmentManager());
        }
        return new PoiListAdapter(getContext(), guide, db, query, guide.getBundle(), category, getParentFragmentManager());
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        SearchView searchView = new SearchView(requireContext());
        searchView.setQueryHint(getString(R.string.SEARCH));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling, since
                // filtering already happens on each change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filters on every change, including when the text is cleared to empty.
                search(newText);
                return true;
            }
        });
        menu.add(Menu.NONE, R.id.search, Menu.NONE, R.string.SEARCH)
                .setActionView(searchView)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
    }

    private void search(String term) {
        // The term is kept so that later resumes refresh the adapter with it.
        searchTerm = term;
        if (adapter != null) {
            adapter.search(term);
            // Zero matches after filtering shows the no-results state.
            view.showNoResults(adapter.getCount() == 0);
        }
    }
}
