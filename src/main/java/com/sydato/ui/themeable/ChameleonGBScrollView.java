/*
 * Gives a ScrollView replacement the theme's APP_BGD background when its stored style resolves to
 * AppBgd. Unlike the layout replacements, it does not call a superclass applyTheme first. Any
 * other style leaves the background unchanged.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.sydato.chameleon.ChameleonStyleGraph;
import com.sydato.chameleon.R;
import com.sydato.chameleon.ReplacesView;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

@ReplacesView(viewClass = ScrollView.class)
public class ChameleonGBScrollView extends GBScrollView implements AppThemeThemeable {

    public ChameleonGBScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // A missing chameleon_style tag makes this unboxing throw a NullPointerException before
        // any lookup runs.
        int styleResId = (Integer) getTag(R.id.chameleon_style);

        if (ChameleonStyleGraph.INSTANCE.findClosestParent(styleResId, com.sydato.ui.R.style.AppBgd) == com.sydato.ui.R.style.AppBgd) {
            this.setBackgroundColor(theme.get(ThemeColor.APP_BGD));
        }
    }

}
