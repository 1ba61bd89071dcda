/*
 * Row view for a list of items that shows a checkmark icon whose image depends on the item's
 * state. Theme handling is first passed to the RelativeLayoutWithCheckedState superclass, then the
 * row icon colour is taken from the theme. The checkmark is looked up and tinted in
 * onFinishInflate, so setCheckmark must not run before inflation has finished.
 */
package com.sydato.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.Px;
import androidx.core.content.ContextCompat;

import com.sydato.android.R;
import com.sydato.android.model.PoiItem;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.DrawableUtil;

public class PoiListItemView extends RelativeLayoutWithCheckedState implements AppThemeThemeable {

    @ColorInt
    private int cardBgd;

    @ColorInt
    private int cardKeyline;

    @Px
    private int keylineWidth;

    @ColorInt
    private int rowIconPrimary;

    private ImageView checkmark;

    public PoiListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The resource colour is the icon tint until applyTheme replaces it.
        rowIconPrimary = ContextCompat.getColor(context, R.color.row_icon_primary);
        keylineWidth = getResources().getDimensionPixelSize(R.dimen.base_keyline_width);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // The superclass applies its own themed state before the row icon colour is read.
        super.applyTheme(theme);

        rowIconPrimary = theme.get(ThemeColor.ROW_ICON_PRIMARY);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        checkmark = (ImageView) findViewById(com.sydato.apps.kafka.android.R.id.myAlertImage);
        // Tints the icon with whichever row icon colour is current at inflation time.
        checkmark.setColorFilter(rowIconPrimary);
    }

    /**
     * Same three-way choice as the grid cell: not addable hides the icon, selected shows the
     * checked vector icon, otherwise the add icon.
     */
    public void setCheckmark(final PoiItem poiItem, final boolean selected) {
        if (poiItem.isCanAddTodo()) {
            if (selected) {
                checkmark.setVisibility(View.VISIBLE);
                checkmark.setImageDrawable(DrawableUtil.createVectorDrawable(getContext(), R.drawable.ic_grid_checkmark_selected));
            } else {
                checkmark.setVisibility(View.VISIBLE);
                checkmark.setImageDrawable(getResources().getDrawable(R.drawable.ic_add_encircled_24));
            }
        } else {
            checkmark.setVisibility(View.GONE);
        }
    }
}
