/*
 * Gives the app bar its theme color when its recorded style relates to GuidebookWidget_Toolbar.
 * applyTheme reads the style id stored in the view tag under chameleon_style and asks
 * ChameleonStyleGraph.INSTANCE to resolve it against that one candidate. On a match it sets the
 * navbar background.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.appbar.AppBarLayout;
import com.sydato.chameleon.ChameleonStyleGraph;
import com.sydato.chameleon.R;
import com.sydato.chameleon.ReplacesView;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

@ReplacesView(viewClass = AppBarLayout.class)
public class ChameleonGBAppBarLayout extends GBAppBarLayout implements AppThemeThemeable {

    public ChameleonGBAppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // The tag must hold an Integer before this runs; a missing tag fails on unboxing.
        int currentStyle = ((Integer) getTag(R.id.chameleon_style));

        int closestParent = ChameleonStyleGraph.INSTANCE.findClosestParent(currentStyle,
                com.sydato.ui.R.style.GuidebookWidget_Toolbar);

        // Any other result leaves the background as it was.
        if (closestParent == com.sydato.ui.R.style.GuidebookWidget_Toolbar) {
            setBackgroundColor(theme.get(ThemeColor.NAVBAR_BGD));
        }
    }
}
