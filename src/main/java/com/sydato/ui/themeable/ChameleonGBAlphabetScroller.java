/*
 * Recolors an AlphabetScroller replacement from an AppTheme. Its applyTheme paints both the
 * grabber and the bubble with the theme's APP_BGD_ICON_PRIMARY color, with no branching on style.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;

import com.sydato.chameleon.R;
import com.sydato.chameleon.ReplacesView;
import com.sydato.materialscroller.AlphabetScroller;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

@ReplacesView(viewClass = AlphabetScroller.class)
public class ChameleonGBAlphabetScroller extends GBAlphabetScroller implements AppThemeThemeable {

    public ChameleonGBAlphabetScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        int style = ((Integer) getTag(R.id.chameleon_style));
        // Grabber and bubble share one theme entry, so changing it here changes both.
        setGrabberColor(theme.get(ThemeColor.APP_BGD_ICON_PRIMARY));
        setBubbleColor(theme.get(ThemeColor.APP_BGD_ICON_PRIMARY));
    }
}
