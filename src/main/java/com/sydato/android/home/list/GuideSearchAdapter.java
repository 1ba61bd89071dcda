/*
 * Adapter for guide search results, split into two sections, each headed by its own section
 * header. Local matches appear under the category name, and remote results appear under an "other
 * suggestions" header. Callers fill the sections through setSearchResults, which replaces one
 * section, or through addSearchResults, which appends to the remote section. Clearing the search
 * empties both sections. Every guide row is bound with search-specific download metadata.
 */
package com.sydato.android.home.list;

import android.content.Context;

import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.R;
import com.sydato.android.home.feed.view.GuideRowView;
import com.sydato.android.home.feed.view.GuideView;
import com.sydato.bindableadapter.BindableHeaderAdapter;
import com.sydato.bindableadapter.BindableViewHolder;
import com.sydato.persistence.home.HomeGuide;
import com.sydato.ui.component.search.SearchViewPresenter;

import java.util.Collections;
import java.util.List;

public class GuideSearchAdapter extends BindableHeaderAdapter<HomeGuide, GuideRowView> implements SearchViewPresenter.SearchListener {

    /**
     * Section keys: local matches come first under the category name, and remote results come
     * under the other-suggestions header.
     */
    private static final int CATEGORY_LOCAL = 0;
    private static final int CATEGORY_SEARCH_RESULTS = 1;

    private final String cardType;
    private final String categoryName;

    public GuideSearchAdapter(Context context, @StringRes int categoryName, String cardType) {
        this(context, context.getString(categoryName), cardType);
    }

    public GuideSearchAdapter(Context context, String categoryName, String cardType) {
        // Rows use the guide item layout; section headers use the header-with-refresh layout.
        super(R.layout.home_guide_item_row, R.layout.view_component_row_header_refresh);

        this.cardType = cardType;
        this.categoryName = categoryName;

        addSectionHeader(CATEGORY_LOCAL, categoryName);
        addSectionHeader(CATEGORY_SEARCH_RESULTS, context.getString(R.string.OTHER_SUGGESTIONS));
    }

    /**
     * Appends to the remote section, unlike setSearchResults, which replaces a section.
     */
    public void addSearchResults(List<HomeGuide> searchResults) {
        addItems(CATEGORY_SEARCH_RESULTS, searchResults);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        // Header rows are skipped; each guide row has its category cleared and is marked as a
        // search download of the configured card type.
        if (!isSectionHeader(position)) {
            GuideView itemView = (GuideView) ((BindableViewHolder) holder).getItemView();
            itemView.setCategory(null);
            itemView.setMethodType(cardType);
            itemView.setDownloadMethod("search");
        }
    }

    @Override
    public void onQueryChanged(String query) {

    }

    @Override
    public void onQuerySubmitted(String query) {

    }

    @Override
    public void onBack() {

    }

    @Override
    public void onClear() {
        // Clearing the query empties both sections; their headers stay registered.
        setItems(CATEGORY_LOCAL, Collections.<HomeGuide>emptyList());
        setItems(CATEGORY_SEARCH_RESULTS, Collections.<HomeGuide>emptyList());
    }

    /**
     * The local flag picks the section to overwrite, either the category section or the
     * other-suggestions section.
     */
    public void setSearchResults(List<HomeGuide> searchResults, boolean local) {
        if (local) {
            setItems(CATEGORY_LOCAL, searchResults);
        } else {
            setItems(CATEGORY_SEARCH_RESULTS, searchResults);
        }
    }

}
