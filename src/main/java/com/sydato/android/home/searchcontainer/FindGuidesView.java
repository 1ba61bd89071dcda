/*
 * Wires the search field to the search container. Once inflated, the field takes queries of at
 * least one character with a 500 ms debounce and reports typed or submitted ones. Each query hides
 * the empty-state text, marks the field active and starts the container's search. The container
 * reports back through this view as its listener, which clears the active state and shows the
 * empty text only when a search found nothing. Tabs follow the container's pages.
 */
package com.sydato.android.home.searchcontainer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.sydato.android.R;
import com.sydato.ui.component.search.ComponentSearchView;
import com.sydato.ui.component.search.SearchViewPresenter;

/**
 * The "find guides" page of home: the query of its search field goes to the pages of the search container
 * ("this space" and "everywhere"), shown as tabs.
 */
public class FindGuidesView extends SearchContainerView
        implements SearchViewPresenter.SearchListener, SearchContainerListener {

    private static final int MIN_CHARACTERS = 1;
    private static final int DEBOUNCE_MILLIS = 500;

    private ComponentSearchView searchView;
    private SearchContainer searchContainer;
    private TextView emptyText;

    public FindGuidesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // Child views exist only after inflation, so all lookups and wiring happen here rather
        // than in the constructor.
        super.onFinishInflate();

        searchView = findViewById(R.id.findGuidesSearchView);
        searchContainer = findViewById(R.id.searchContainer);
        emptyText = findViewById(R.id.emptyText);

        searchContainer.setMode(SearchContainer.MODE.FIND_GUIDES);
        searchContainer.setListener(this);
        ((TabLayout) findViewById(R.id.searchTabs)).setupWithViewPager(searchContainer);

        searchView.setMinCharacters(MIN_CHARACTERS);
        searchView.setDebounceMillis(DEBOUNCE_MILLIS);
        searchView.addSearchListener(this);
    }

    /**
     * Typed and submitted queries both take this path.
     */
    private void search(String query) {
        emptyText.setVisibility(View.GONE);
        searchView.setIsActive(true);
        searchContainer.search(query);
    }

    @Override
    public void onQueryChanged(String query) {
        search(query);
    }

    @Override
    public void onQuerySubmitted(String query) {
        search(query);
    }

    @Override
    public void onBack() {
        searchView.unfocusEditText();
    }

    @Override
    public void onClear() {
        searchContainer.clear();
        searchView.setIsActive(false);
        emptyText.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingComplete(boolean noResults) {
        // The active state set in search ends here or in onLoadingError; an error leaves the empty
        // text hidden.
        searchView.setIsActive(false);
        emptyText.setVisibility(noResults ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onLoadingError() {
        searchView.setIsActive(false);
    }
}
