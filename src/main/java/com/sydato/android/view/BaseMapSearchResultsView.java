/*
 * Base for a map search results list: it owns a MultipleChoiceView bound to a text field, a POI
 * category DAO from the database session, and the context. Subclasses run the actual query in
 * searchInternal, and search() guards that call so SQLite failures are logged instead of thrown.
 */
package com.sydato.android.view;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.util.Log;
import android.widget.AutoCompleteTextView;

import com.sydato.android.model.MapSearchDataItem;
import com.sydato.persistence.GuideDatabase;
import com.sydato.persistence.guide.GuidePoiCategoryDao;
import com.sydato.persistence.guideset.guide.Guide;

public abstract class BaseMapSearchResultsView {

    protected final GuideDatabase db;
    protected final MultipleChoiceView<MapSearchDataItem> multipleChoiceView;
    protected final GuidePoiCategoryDao categoryDao;
    protected final Context context;

    public BaseMapSearchResultsView(GuideDatabase db, Context context) {
        this.db = db;

        this.multipleChoiceView = new MultipleChoiceView<>(context);
        // The DAO is fetched once here, so db must be non-null at construction.
        this.categoryDao = db.getSession().getGuidePoiCategoryDao();
        this.context = context;
    }

    public void attach(AutoCompleteTextView autoCompleteTextView) {
        multipleChoiceView.attach(autoCompleteTextView);
    }

    public void search(String query, Guide guide) {
        try {
            searchInternal(query, guide);
        } catch (SQLiteException e) {
            // Only SQLiteException is caught; any other exception from searchInternal reaches the
            // caller.
            Log.e("Guidebook", e.getMessage());
        }
    }

    protected abstract void searchInternal(String query, Guide guide);
}
