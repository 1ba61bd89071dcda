/*
 * Themed variant of GBSwipeRefreshLayout, marked as replacing SwipeRefreshLayout. applyTheme
 * colors the pull-to-refresh indicator from the AppTheme, and both constructors forward unchanged.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sydato.chameleon.R;
import com.sydato.chameleon.ReplacesView;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

@ReplacesView(viewClass = SwipeRefreshLayout.class)
public class ChameleonGBSwipeRefreshLayout extends GBSwipeRefreshLayout implements AppThemeThemeable {

    public ChameleonGBSwipeRefreshLayout(Context context) {
        super(context);
    }

    public ChameleonGBSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The spinner disc takes the app background color, and its progress arrow takes
     * APP_BGD_ICON_PRIMARY. This keeps the indicator matched to the app background rather than to
     * the navbar colors.
     */
    @Override
    public void applyTheme(AppTheme theme) {
        final int tag = (int) getTag(R.id.chameleon_style);
        setProgressBackgroundColorSchemeColor(theme.get(ThemeColor.APP_BGD));
        setProgressColor(theme.get(ThemeColor.APP_BGD_ICON_PRIMARY));
    }

}
