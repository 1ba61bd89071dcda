/*
 * Shows a feed card made of a header and a list of categories. Once inflation has attached the
 * list to its adapter, each bind passes the entry to the header and the entry's categories to the
 * adapter, which inflates one row layout per category.
 */
package com.sydato.android.home.feed.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.R;
import com.sydato.android.home.feed.model.CategoriesItem;
import com.sydato.android.home.feed.view.header.CategoriesCardHeaderView;
import com.sydato.bindableadapter.BindableAdapter;
import com.sydato.persistence.home.Category;

public class CategoriesCard extends HomeCard<CategoriesItem> {

    private RecyclerView recyclerView;
    /**
     * The adapter is created with the row layout up front, so onFinishInflate only has to attach
     * it to the list.
     */
    private BindableAdapter<Category, CategoryItemView> adapter = new BindableAdapter<>(R.layout.home_feed_category_row);
    private CategoriesCardHeaderView headerView;

    public CategoriesCard(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        recyclerView = findViewById(R.id.categoriesRecyclerView);
        headerView = findViewById(R.id.cardHeader);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void bindObject(CategoriesItem entry) {
        headerView.bindObject(entry);
        // Replacing the item list on the same adapter lets this card be rebound to another entry
        // without building a new adapter.
        adapter.setItems(entry.getCategories());
    }
}
