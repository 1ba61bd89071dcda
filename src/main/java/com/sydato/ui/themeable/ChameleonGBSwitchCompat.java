/*
 * Themed variant of GBSwitchCompat, marked as replacing SwitchCompat. Its applyTheme builds on the
 * superclass's theming and then sets the label text color.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

import com.sydato.chameleon.R;
import com.sydato.chameleon.ReplacesView;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

@ReplacesView(viewClass = SwitchCompat.class)
public class ChameleonGBSwitchCompat extends GBSwitchCompat implements AppThemeThemeable {

    public ChameleonGBSwitchCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // The superclass theming runs first, so the ROW_TEXT_MAIN text color below is the last
        // color applied to the label.
        super.applyTheme(theme);
        final int tag = (int) getTag(R.id.chameleon_style);
        setTextColor(theme.get(ThemeColor.ROW_TEXT_MAIN));
    }

}
