package com.sydato.android.view;

import android.content.Context;
import android.util.AttributeSet;

import com.sydato.persistence.GuideDatabase;

/** Map search view. Has a search bar, displays results in a sectioned list view. */
public class MapSearchView extends BaseMapSearchView<MapSearchResultsView> {

    public MapSearchView(Context context) {
        super(context);
    }

    public MapSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setDatabase(GuideDatabase db) {
        // Each call builds a new results view for this database and attaches it, replacing any
        // previous one.
        this.searchResultsView = new MapSearchResultsView(db, getContext());
        this.searchResultsView.attach(this);
    }
}
