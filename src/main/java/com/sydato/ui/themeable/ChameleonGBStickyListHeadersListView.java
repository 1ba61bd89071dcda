/*
 * Themed variant of GBStickyListHeadersListView, marked through ReplacesView as replacing
 * StickyListHeadersListView. The constructors only forward to the superclass, and applyTheme
 * paints the list background with the theme's row color.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;

import com.emilsjolander.components.stickylistheaders.StickyListHeadersListView;
import com.sydato.chameleon.R;
import com.sydato.chameleon.ReplacesView;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

@ReplacesView(viewClass = StickyListHeadersListView.class)
public class ChameleonGBStickyListHeadersListView extends GBStickyListHeadersListView implements AppThemeThemeable {

    public ChameleonGBStickyListHeadersListView(Context context) {
        super(context);
    }

    public ChameleonGBStickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChameleonGBStickyListHeadersListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only the view's own background is set, to ROW_BGD. Rows and headers come from the adapter
     * and are not recolored by this call.
     */
    @Override
    public void applyTheme(AppTheme theme) {
        final int tag = (int) getTag(R.id.chameleon_style);
        setBackgroundColor(theme.get(ThemeColor.ROW_BGD));
    }

}
