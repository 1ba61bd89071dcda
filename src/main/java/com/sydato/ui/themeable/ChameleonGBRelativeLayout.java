/*
 * Themes a RelativeLayout replacement after the superclass theming, using two independent
 * ChameleonStyleGraph checks. An AppBgd style sets the background colour, and a dialog-themed
 * style sets a LAYER_BGD background tint. Because the checks are separate ifs, a style matching
 * both gets both settings, and one matching neither keeps its current background.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.sydato.chameleon.ChameleonStyleGraph;
import com.sydato.chameleon.R;
import com.sydato.chameleon.ReplacesView;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

@ReplacesView(viewClass = RelativeLayout.class)
public class ChameleonGBRelativeLayout extends GBRelativeLayout implements AppThemeThemeable {

    public ChameleonGBRelativeLayout(Context context) {
        super(context);
    }

    public ChameleonGBRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChameleonGBRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ChameleonGBRelativeLayout(Context context, AttributeSet attrs, int defStyle, int otherDefStyle) {
        super(context, attrs, defStyle, otherDefStyle);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // Inherited theming runs first, so both settings below are applied after it.
        super.applyTheme(theme);

        // The tag must hold an Integer; if it is absent, unboxing throws a NullPointerException.
        int styleResId = (Integer) getTag(R.id.chameleon_style);

        if (ChameleonStyleGraph.INSTANCE.findClosestParent(styleResId, com.sydato.ui.R.style.AppBgd) == com.sydato.ui.R.style.AppBgd) {
            this.setBackgroundColor(theme.get(ThemeColor.APP_BGD));
        }

        if (ChameleonStyleGraph.INSTANCE.findClosestParent(styleResId, com.sydato.ui.R.style.GuidebookTheme_Dialog) == com.sydato.ui.R.style.GuidebookTheme_Dialog) {
            // This sets a tint list rather than a colour, so it tints the existing background
            // drawable instead of replacing it with a flat colour.
            this.setBackgroundTintList(ColorStateList.valueOf(theme.get(ThemeColor.LAYER_BGD)));
        }
    }

}
