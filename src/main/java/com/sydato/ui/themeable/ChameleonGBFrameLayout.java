/*
 * Sets the background of a FrameLayout replacement after the superclass has applied its own
 * theming. A single ChameleonStyleGraph lookup over four candidate styles picks the branch. The
 * toolbar style gets the navigation bar colour, and the app and row styles get their plain
 * background colours. The adjusted app style gets a colour derived from APP_BGD.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.sydato.chameleon.ChameleonStyleGraph;
import com.sydato.chameleon.Mode;
import com.sydato.chameleon.R;
import com.sydato.chameleon.ReplacesView;
import com.sydato.chameleon.core.ColorUtil;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

@ReplacesView(viewClass = FrameLayout.class)
public class ChameleonGBFrameLayout extends GBFrameLayout implements AppThemeThemeable {

    public ChameleonGBFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // Runs the inherited theming first, so any background set below is applied after it.
        super.applyTheme(theme);

        int styleResId = (Integer) getTag(R.id.chameleon_style);

        // If the returned id equals none of the four candidates, no branch runs and the existing
        // background stays.
        int closestParent = ChameleonStyleGraph.INSTANCE.findClosestParent(styleResId, com.sydato.ui.R.style.GuidebookWidget_Toolbar, com.sydato.ui.R.style.AppBgd, com.sydato.ui.R.style.RowBgd, com.sydato.ui.R.style.AppBgd_Adjusted);
        if (closestParent == com.sydato.ui.R.style.GuidebookWidget_Toolbar) {
            this.setBackgroundColor(theme.get(ThemeColor.NAVBAR_BGD));
        } else if (closestParent == com.sydato.ui.R.style.AppBgd) {
            this.setBackgroundColor(theme.get(ThemeColor.APP_BGD));
        } else if (closestParent == com.sydato.ui.R.style.RowBgd) {
            this.setBackgroundColor(theme.get(ThemeColor.ROW_BGD));
        } else if (closestParent == com.sydato.ui.R.style.AppBgd_Adjusted) {
            // The colour is derived, not read from a theme slot: APP_BGD passes through
            // ColorUtil.processColor with Mode.AUTO and 0.05f.
            this.setBackgroundColor(ColorUtil.processColor(theme.get(ThemeColor.APP_BGD), Mode.AUTO, 0.05f));
        }
    }

}
