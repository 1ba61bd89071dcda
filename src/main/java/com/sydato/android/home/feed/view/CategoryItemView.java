/*
 * Base row for one category. It shows the category's icon and name, tints the icon with a color
 * filter when the category allows it, and opens the category's detail screen on tap. Subclasses
 * pick the tint color through getTintResource, which the constructor reads, so the filter exists
 * before any bind.
 */
package com.sydato.android.home.feed.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.sydato.android.R;
import com.sydato.android.home.list.CategoryDetailActivity;
import com.sydato.bindableadapter.Bindable;
import com.sydato.persistence.home.Category;
import com.sydato.ui.theme.AppThemeThemeable;

public abstract class CategoryItemView extends LinearLayout implements Bindable<Category>,
        View.OnClickListener, AppThemeThemeable {
    protected ImageSetImageView categoryIcon;
    private TextView categoryName;
    /**
     * Set on each bind; onClick reads its id and name, so click handling relies on bindObject
     * having run first.
     */
    protected Category currentItem;
    protected PorterDuffColorFilter colorFilter;

    /**
     * Constructor for use in XML.
     * @param context The activity context.
     * @param attrs Attributes from XML.
     */
    public CategoryItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
        // getTintResource runs inside the constructor, so an implementation can rely only on state
        // that exists at that point, such as a constant resource id.
        colorFilter = new PorterDuffColorFilter(ContextCompat.getColor(context, getTintResource()), PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public void onClick(View view) {
        CategoryDetailActivity.start(view.getContext(),
                currentItem.getId(),
                currentItem.getName(),
                "categories");
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        categoryIcon = findViewById(R.id.categoryIcon);
        categoryName = findViewById(R.id.categoryName);
    }

    @Override
    public void bindObject(Category category) {
        this.currentItem = category;
        // Passing null for non-tintable categories clears any filter a reused row still carries
        // from a tintable category bound earlier.
        categoryIcon.setColorFilter(category.isTintable() ? colorFilter : null);
        categoryIcon.setUrl(category.getIcon());
        categoryName.setText(category.getName());
    }

    @ColorRes
    protected abstract int getTintResource();
}
