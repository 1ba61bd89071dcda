/*
 * Categories card header that shows the view-all button only when the item reports more results,
 * and opens the category list for the item's detail URL when the button is tapped.
 */
package com.sydato.android.home.feed.view.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.sydato.android.R;
import com.sydato.android.home.feed.model.CategoriesItem;
import com.sydato.android.home.list.CategoryListActivity;

public class CategoriesCardHeaderView extends BaseCardHeaderView<CategoriesItem>{

    public CategoriesCardHeaderView(Context context, @Nullable AttributeSet attrs){
        super(context, attrs);
    }

    @Override
    public void onClick(View v) {
        // Uses the currentItem stored by the base class's bindObject.
        CategoryListActivity.start(v.getContext(), currentItem.getDetailUrl());
    }

    @Override
    public void bindObject(CategoriesItem object){
        super.bindObject(object);
        // Runs after super.bindObject has hidden the button; the description appends the
        // Categories string to the button text.
        setActionButtonContentDesc(R.string.CATEGORIES);
        setActionButtonVisible(object.hasMoreResults());
    }
}
