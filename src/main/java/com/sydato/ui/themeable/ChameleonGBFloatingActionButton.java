/*
 * Tints a FloatingActionButton replacement from an AppTheme, whatever its style. The icon takes
 * the primary button text colour and the background takes the primary app-background icon colour.
 * Both are wrapped in single-colour ColorStateLists, so every state draws the same colour.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.sydato.chameleon.R;
import com.sydato.chameleon.ReplacesView;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

@ReplacesView(viewClass = FloatingActionButton.class)
public class ChameleonGBFloatingActionButton extends GBFloatingActionButton implements AppThemeThemeable {

    public ChameleonGBFloatingActionButton(Context context) {
        super(context);
    }

    public ChameleonGBFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChameleonGBFloatingActionButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // The chameleon_style tag must be an Integer; a missing tag makes this unboxing throw a
        // NullPointerException.
        int styleResId = (Integer) getTag(R.id.chameleon_style);

        this.setImageTintList(ColorStateList.valueOf(theme.get(ThemeColor.BUTTON_PRIMARY_TEXT)));

        this.setBackgroundTintList(ColorStateList.valueOf(theme.get(ThemeColor.APP_BGD_ICON_PRIMARY)));
    }

}
