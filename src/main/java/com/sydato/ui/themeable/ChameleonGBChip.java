/*
 * Inverts the row palette on a GBChip. For every style, applyTheme fills the chip with
 * ROW_ICON_PRIMARY and draws its text and close icon in ROW_BGD.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import com.google.android.material.chip.Chip;
import com.sydato.chameleon.R;
import com.sydato.chameleon.ReplacesView;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

@ReplacesView(viewClass = Chip.class)
public class ChameleonGBChip extends GBChip implements AppThemeThemeable {

    public ChameleonGBChip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public void applyTheme(AppTheme theme) {
        int currentStyle = ((Integer) getTag(R.id.chameleon_style));
        setTextColor(theme.get(ThemeColor.ROW_BGD));
        // Background and close-icon tint take ColorStateList values, so ColorStateList.valueOf
        // wraps each single color into one used for every state.
        setChipBackgroundColor(ColorStateList.valueOf(theme.get(ThemeColor.ROW_ICON_PRIMARY)));
        setCloseIconTint(ColorStateList.valueOf(theme.get(ThemeColor.ROW_BGD)));
    }
}
