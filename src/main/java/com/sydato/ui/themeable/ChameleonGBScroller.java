/*
 * Extends GBScroller so the theme system can recolor it: applyTheme sets the scroll grabber to the
 * theme's APP_BGD_ICON_PRIMARY color, and ReplacesView marks the class as replacing Scroller.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;

import com.sydato.chameleon.R;
import com.sydato.chameleon.ReplacesView;
import com.sydato.materialscroller.Scroller;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

@ReplacesView(viewClass = Scroller.class)
public class ChameleonGBScroller extends GBScroller implements AppThemeThemeable {

    public ChameleonGBScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only the grabber color is changed here, and only with a color from the AppTheme that is
     * passed in, so each call repaints the grabber for that theme.
     */
    @Override
    public void applyTheme(AppTheme theme) {
        final int tag = (int) getTag(R.id.chameleon_style);
        setGrabberColor(theme.get(ThemeColor.APP_BGD_ICON_PRIMARY));
    }

}
