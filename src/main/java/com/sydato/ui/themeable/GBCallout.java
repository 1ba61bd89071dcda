/*
 * Subclass of Callout, marked as replacing it, that overrides the background and border color
 * setters.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.sydato.chameleon.ReplacesView;
import com.sydato.ui.component.Callout;

@ReplacesView(viewClass = Callout.class)
public class GBCallout extends Callout {

    public GBCallout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Both overrides pass the color straight to Callout, so they behave the same as calling
     * Callout directly.
     */
    @Override
    public void setBackgroundColor(@ColorInt int color) {
        super.setBackgroundColor(color);
    }

    @Override
    public void setBorderColor(@ColorInt int color) {
        super.setBorderColor(color);
    }

}
