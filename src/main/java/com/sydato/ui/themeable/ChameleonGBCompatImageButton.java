/*
 * Tints the image of a GBCompatImageButton with the theme's navbar primary icon color on every
 * applyTheme call, regardless of style. Constructors forward unchanged to GBCompatImageButton.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

import com.sydato.chameleon.R;
import com.sydato.chameleon.ReplacesView;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

@ReplacesView(viewClass = AppCompatImageButton.class)
public class ChameleonGBCompatImageButton extends GBCompatImageButton implements AppThemeThemeable {

    public ChameleonGBCompatImageButton(Context context) {
        super(context);
    }

    public ChameleonGBCompatImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChameleonGBCompatImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        int currentStyle = ((Integer) getTag(R.id.chameleon_style));
        // setSupportImageTintList tints the drawable through AppCompat; ColorStateList.valueOf
        // gives one color for all states, so pressed or disabled states get no separate tint.
        setSupportImageTintList(ColorStateList.valueOf(theme.get(ThemeColor.NAVBAR_ICON_PRIMARY)));
    }
}
