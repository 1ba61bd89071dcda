/*
 * Edit text that takes part in view replacement for AppCompatEditText and exposes color setters.
 * The three-argument constructor records a non-zero default style attribute through StyleUtil.
 * Cursor color is delegated to CursorUtil.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import com.sydato.chameleon.ReplacesView;
import com.sydato.chameleon.core.StyleUtil;
import com.sydato.util.CursorUtil;

@ReplacesView(viewClass = AppCompatEditText.class)
public class GBCompatEditText extends AppCompatEditText {

    public GBCompatEditText(Context context) {
        super(context);
    }

    public GBCompatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBCompatEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Zero means no default style attribute was given, so nothing is recorded. The one- and
        // two-argument constructors never record a style.
        if (defStyleAttr != 0) {
            StyleUtil.setStyle(this, defStyleAttr);
        }
    }

    public void setCursorColor(@ColorInt int color) {
        CursorUtil.setCursorColor(this, color);
    }

    /**
     * This override and the two below only call super and add no behaviour of their own.
     */
    @Override
    public void setHighlightColor(int color) {
        super.setHighlightColor(color);
    }

    @Override
    public void setSupportBackgroundTintList(@Nullable ColorStateList tint) {
        super.setSupportBackgroundTintList(tint);
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
    }

    /**
     * Forwards to setHintTextColor under a setter name shaped like setTextColor.
     */
    public void setTextColorHint(int colorHint) {
        super.setHintTextColor(colorHint);
    }
}
