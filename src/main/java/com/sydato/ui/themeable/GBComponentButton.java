/*
 * Button marked as the replacement for ComponentButton. It overrides ComponentButton's color
 * setters, which come in normal and selected pairs for text, border, ripple, background color and
 * drawable. Each of these only calls super. The one override with its own logic gates compound
 * drawable tinting on API level.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.sydato.chameleon.ReplacesView;
import com.sydato.ui.component.ComponentButton;

@ReplacesView(viewClass = ComponentButton.class)
public class GBComponentButton extends ComponentButton {
    public GBComponentButton(Context context) {
        super(context);
    }

    public GBComponentButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBComponentButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * This override and every color setter below it up to setDrawableColorSelected pass their
     * value straight to ComponentButton unchanged.
     */
    @Override
    public void setTextColor(int textColor) {
        super.setTextColor(textColor);
    }

    @Override
    public void setTextColorSelected(int selectedTextColor) {
        super.setTextColorSelected(selectedTextColor);
    }

    @Override
    public void setBorderColor(int borderColor) {
        super.setBorderColor(borderColor);
    }

    @Override
    public void setBorderColorSelected(int selectedBorderColor) {
        super.setBorderColorSelected(selectedBorderColor);
    }

    @Override
    public void setRippleColor(int rippleColor) {
        super.setRippleColor(rippleColor);
    }

    @Override
    public void setRippleColorSelected(int selectedRippleColor) {
        super.setRippleColorSelected(selectedRippleColor);
    }

    @Override
    public void setColor(int coloredBgColor) {
        super.setColor(coloredBgColor);
    }

    @Override
    public void setColorSelected(int selectedColoredBgColor) {
        super.setColorSelected(selectedColoredBgColor);
    }

    @Override
    public void setDrawableColor(int drawableColor) {
        super.setDrawableColor(drawableColor);
    }

    @Override
    public void setDrawableColorSelected(int selectionDrawableColor) {
        super.setDrawableColorSelected(selectionDrawableColor);
    }

    @Override
    public void setCompoundDrawableTintList(@Nullable ColorStateList tint) {
        // Below API 23 the tint is dropped without error and the compound drawables keep whatever
        // tint they had.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            super.setCompoundDrawableTintList(tint);
        }
    }
}
