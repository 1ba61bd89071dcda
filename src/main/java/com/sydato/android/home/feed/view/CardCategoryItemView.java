package com.sydato.android.home.feed.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.sydato.android.R;
import com.sydato.models.ThemeColor;
import com.sydato.persistence.home.Category;
import com.sydato.ui.theme.AppTheme;

/**
 * A view to display a category from the space's category list.
 */
public class CardCategoryItemView extends CategoryItemView {

    /**
     * Constructor for use in XML.
     * @param context The activity context.
     * @param attrs Attributes from XML.
     */
    public CardCategoryItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Called from the base constructor before this subclass's fields are initialized, so it must
     * return a constant and must not read instance state.
     */
    @Override
    protected int getTintResource() {
        return R.color.card_icon_secondary;
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // Replaces the resource-based filter from the constructor, so rows bound after a theme
        // change use the theme color.
        colorFilter = new PorterDuffColorFilter(theme.get(ThemeColor.CARD_ICON_SECONDARY), PorterDuff.Mode.SRC_ATOP);

        // Set the color filter again because the theme could have changed.
        if (currentItem != null && currentItem.isTintable()) {
            categoryIcon.setColorFilter(colorFilter);
        }
    }
}
