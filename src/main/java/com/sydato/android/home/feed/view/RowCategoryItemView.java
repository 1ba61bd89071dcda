/*
 * Category item view for row layouts that tints its icon with the theme's secondary row-icon
 * color, applying the filter only while a bound item reports itself tintable.
 */
package com.sydato.android.home.feed.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.sydato.android.R;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;

public class RowCategoryItemView extends CategoryItemView {

    public RowCategoryItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // The filter is stored even when no tintable item is bound, so the inherited colorFilter
        // field always holds the latest theme color.
        colorFilter = new PorterDuffColorFilter(theme.get(ThemeColor.ROW_ICON_SECONDARY), PorterDuff.Mode.SRC_ATOP);
        if (currentItem != null && currentItem.isTintable()) {
            categoryIcon.setColorFilter(colorFilter);
        }
    }

    @Override
    protected int getTintResource() {
        return R.color.row_icon_secondary;
    }
}
