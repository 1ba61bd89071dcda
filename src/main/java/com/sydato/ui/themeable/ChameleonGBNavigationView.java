/*
 * Gives a NavigationView replacement the drawer row background colour from the AppTheme, whatever
 * its stored style. The three constructors only pass their arguments through to GBNavigationView.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.navigation.NavigationView;
import com.sydato.chameleon.R;
import com.sydato.chameleon.ReplacesView;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

@ReplacesView(viewClass = NavigationView.class)
public class ChameleonGBNavigationView extends GBNavigationView implements AppThemeThemeable {

    public ChameleonGBNavigationView(Context context) {
        super(context);
    }

    public ChameleonGBNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChameleonGBNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // A missing chameleon_style tag makes this unboxing throw a NullPointerException before
        // any colour is set.
        int styleResId = (Integer) getTag(R.id.chameleon_style);

        this.setBackgroundColor(theme.get(ThemeColor.DRAWER_ROW_BGD));
    }

}
