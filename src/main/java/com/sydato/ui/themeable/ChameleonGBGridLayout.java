/*
 * Gives a GridLayout replacement the theme's APP_BGD background when its stored style resolves to
 * AppBgd. This happens after the superclass theming. Any other style leaves the background
 * untouched.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;

import androidx.gridlayout.widget.GridLayout;

import com.sydato.chameleon.ChameleonStyleGraph;
import com.sydato.chameleon.R;
import com.sydato.chameleon.ReplacesView;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

@ReplacesView(viewClass = GridLayout.class)
public class ChameleonGBGridLayout extends GBGridLayout implements AppThemeThemeable {

    public ChameleonGBGridLayout(Context context) {
        super(context);
    }

    public ChameleonGBGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChameleonGBGridLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        super.applyTheme(theme);

        // The tag must hold an Integer; if the tag is absent, unboxing throws a
        // NullPointerException.
        int styleResId = (Integer) getTag(R.id.chameleon_style);

        if (ChameleonStyleGraph.INSTANCE.findClosestParent(styleResId, com.sydato.ui.R.style.AppBgd) == com.sydato.ui.R.style.AppBgd) {
            this.setBackgroundColor(theme.get(ThemeColor.APP_BGD));
        }
    }

}
