/*
 * Themed variant of GBSearchView, marked through ReplacesView as replacing the appcompat
 * SearchView. Its three constructors pass straight to the superclass, so all theming happens in
 * applyTheme, which pulls four colors from the AppTheme and hands each to a GBSearchView setter.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SearchView;

import com.sydato.chameleon.R;
import com.sydato.chameleon.ReplacesView;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

@ReplacesView(viewClass = SearchView.class)
public class ChameleonGBSearchView extends GBSearchView implements AppThemeThemeable {

    public ChameleonGBSearchView(Context context) {
        super(context);
    }

    public ChameleonGBSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChameleonGBSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Each call sets the hint, cursor, query text and close-button colors, so calling it again
     * with another theme recolors all four. Three of them come from the navbar color group; the
     * cursor uses APP_BGD_ICON_PRIMARY instead.
     */
    @Override
    public void applyTheme(AppTheme theme) {
        final int tag = (int) getTag(R.id.chameleon_style);
        setHintColor(theme.get(ThemeColor.NAVBAR_TEXT_SUB));
        setCursorColor(theme.get(ThemeColor.APP_BGD_ICON_PRIMARY));
        setTextColor(theme.get(ThemeColor.NAVBAR_TEXT_MAIN));
        setCloseButtonTint(theme.get(ThemeColor.NAVBAR_ICON_PRIMARY));
    }

}
