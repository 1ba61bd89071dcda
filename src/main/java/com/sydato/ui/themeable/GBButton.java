/*
 * Framework Button subclass, marked as replacing Button. It forwards all four constructors and
 * overrides setTextColor for a single color int.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import androidx.annotation.ColorInt;

import com.sydato.chameleon.ReplacesView;

@ReplacesView(viewClass = Button.class)
public class GBButton extends Button {
    public GBButton(Context context) {
        super(context);
    }

    public GBButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GBButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Only the single-color overload is overridden, and it forwards unchanged. The ColorStateList
     * overload of setTextColor is inherited as is.
     */
    @Override
    public void setTextColor(@ColorInt int color) {
        super.setTextColor(color);
    }
}
