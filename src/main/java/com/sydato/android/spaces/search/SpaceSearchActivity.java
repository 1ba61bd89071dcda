/*
 * Lets the user search spaces by name. It wires the search field
 * (SearchViewPresenter.SearchListener) to a SearchContainer in space mode
 * (SearchContainerListener). Every query goes through search(), which marks the field active. The
 * container's callbacks then clear that state and decide whether the empty-results text is shown.
 */
package com.sydato.android.spaces.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sydato.android.R;
import com.sydato.android.home.searchcontainer.SearchContainer;
import com.sydato.android.home.searchcontainer.SearchContainerListener;
import com.sydato.android.spaces.view.ComponentTextFieldBoxSearchView;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.ui.component.search.SearchViewPresenter;

/**
 * Finds spaces by name at the server (the search container in its space mode) to add one to the device.
 */
public class SpaceSearchActivity extends ObservableActivity
        implements SearchViewPresenter.SearchListener, SearchContainerListener {

    private ComponentTextFieldBoxSearchView searchView;
    private SearchContainer searchContainer;
    private TextView emptyText;

    public static void start(Context context) {
        context.startActivity(new Intent(context, SpaceSearchActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_space_search);

        searchView = findViewById(R.id.searchView);
        searchView.addSearchListener(this);
        searchView.setEditTextHintResource(R.string.SEARCH_SPACES);

        emptyText = findViewById(R.id.emptyText);
        searchContainer = findViewById(R.id.searchContainer);
        searchContainer.setMode(SearchContainer.MODE.SPACE_SEARCH);
        searchContainer.setListener(this);
    }

    private void search(String query) {
        // The empty text is hidden while a search runs and comes back only when onLoadingComplete
        // reports no results.
        emptyText.setVisibility(View.GONE);
        searchView.setActive(true);
        searchContainer.search(query);
    }

    // SearchViewPresenter.SearchListener

    @Override
    public void onBack() {
        finish();
    }

    @Override
    public void onClear() {
        // Clearing the query empties the results and resets the field and the empty text to their
        // idle state.
        searchContainer.clear();
        searchView.setActive(false);
        emptyText.setVisibility(View.GONE);
    }

    @Override
    public void onQueryChanged(@NonNull String query) {
        // Typing and submitting both search at once; nothing here waits for a pause in typing.
        search(query);
    }

    @Override
    public void onQuerySubmitted(@NonNull String query) {
        search(query);
    }

    // SearchContainerListener

    @Override
    public void onLoadingComplete(boolean noResults) {
        searchView.setActive(false);
        // Only a finished search with zero results shows the empty text.
        emptyText.setVisibility(noResults ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onLoadingError() {
        // On an error the empty text stays hidden, so a failed search looks like a blank list.
        searchView.setActive(false);
    }
}
