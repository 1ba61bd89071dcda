/*
 * Subclass of the Material Chip, marked as replacing it. It overrides three color setters, and
 * each one only calls the superclass.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.google.android.material.chip.Chip;
import com.sydato.chameleon.ReplacesView;

@ReplacesView(viewClass = Chip.class)
public class GBChip extends Chip {

    public GBChip(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The nullable ColorStateList goes straight to Chip, so a null tint is handled exactly as Chip
     * handles it.
     */
    @Override
    public void setCloseIconTint(@Nullable ColorStateList tint) {
        super.setCloseIconTint(tint);
    }

    /**
     * Like the close-icon tint, this setter forwards to Chip unchanged, including a null value.
     */
    @Override
    public void setChipBackgroundColor(@Nullable ColorStateList backgroundColor) {
        super.setChipBackgroundColor(backgroundColor);
    }

    /**
     * Only the single-int text color overload is overridden. The ColorStateList overload is
     * inherited from Chip.
     */
    @Override
    public void setTextColor(@ColorInt int color) {
        super.setTextColor(color);
    }

}
