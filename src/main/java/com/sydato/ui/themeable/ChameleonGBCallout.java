/*
 * Applies the theme's callout colors to a GBCallout: applyTheme sets the background to CALLOUT_BGD
 * and the border to CALLOUT_BORDER on every call, whatever style the view carries.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;

import com.sydato.chameleon.R;
import com.sydato.chameleon.ReplacesView;
import com.sydato.models.ThemeColor;
import com.sydato.ui.component.Callout;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

@ReplacesView(viewClass = Callout.class)
public class ChameleonGBCallout extends GBCallout implements AppThemeThemeable {

    public ChameleonGBCallout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        int currentStyle = ((Integer) getTag(R.id.chameleon_style));
        setBackgroundColor(theme.get(ThemeColor.CALLOUT_BGD));
        // Border and background come from separate theme entries, so a theme can give them
        // different colors.
        setBorderColor(theme.get(ThemeColor.CALLOUT_BORDER));
    }
}
