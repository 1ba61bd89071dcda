/*
 * Sets the content scrim of a collapsing toolbar to the app background when its style resolves to
 * CollapsingToolbar_Event. applyTheme reads the style id from the chameleon_style tag and resolves
 * it with ChameleonStyleGraph.INSTANCE against that single candidate.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.sydato.chameleon.ChameleonStyleGraph;
import com.sydato.chameleon.R;
import com.sydato.chameleon.ReplacesView;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

@ReplacesView(viewClass = CollapsingToolbarLayout.class)
public class ChameleonGBCollapsingToolbarLayout extends GBCollapsingToolbarLayout implements AppThemeThemeable {


    public ChameleonGBCollapsingToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        int currentStyle = ((Integer) getTag(R.id.chameleon_style));

        int closestParent = ChameleonStyleGraph.INSTANCE.findClosestParent(currentStyle,
                com.sydato.ui.R.style.CollapsingToolbar_Event);

        // The content scrim is the color CollapsingToolbarLayout shows over its content as it
        // collapses; toolbars with other styles keep their scrim.
        if (closestParent == com.sydato.ui.R.style.CollapsingToolbar_Event) {
            setContentScrimColor(theme.get(ThemeColor.APP_BGD));
        }
    }
}
