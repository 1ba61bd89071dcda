/*
 * Themes a LinearLayout replacement; its four constructors only pass their arguments through to
 * GBLinearLayout. applyTheme first runs the superclass theming. A single ChameleonStyleGraph
 * lookup over AppBgd and the dialog theme then picks APP_BGD or LAYER_BGD as the background
 * colour.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.sydato.chameleon.ChameleonStyleGraph;
import com.sydato.chameleon.R;
import com.sydato.chameleon.ReplacesView;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

@ReplacesView(viewClass = LinearLayout.class)
public class ChameleonGBLinearLayout extends GBLinearLayout implements AppThemeThemeable {

    public ChameleonGBLinearLayout(Context context) {
        super(context);
    }

    public ChameleonGBLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChameleonGBLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ChameleonGBLinearLayout(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // Inherited theming runs before the background below is chosen, so a colour set here comes
        // last.
        super.applyTheme(theme);

        // The tag must hold an Integer; if it is absent, unboxing throws a NullPointerException.
        int styleResId = (Integer) getTag(R.id.chameleon_style);

        // When the result matches neither style, neither branch runs and the background is left as
        // it was.
        int closestParent = ChameleonStyleGraph.INSTANCE.findClosestParent(styleResId, com.sydato.ui.R.style.AppBgd, com.sydato.ui.R.style.GuidebookTheme_Dialog);
        if (closestParent == com.sydato.ui.R.style.AppBgd) {
            this.setBackgroundColor(theme.get(ThemeColor.APP_BGD));
        } else if (closestParent == com.sydato.ui.R.style.GuidebookTheme_Dialog) {
            this.setBackgroundColor(theme.get(ThemeColor.LAYER_BGD));
        }
    }

}
