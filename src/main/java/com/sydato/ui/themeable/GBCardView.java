/*
 * CardView subclass, marked as replacing CardView, with three forwarding constructors and a card
 * background color override.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.cardview.widget.CardView;

import com.sydato.chameleon.ReplacesView;

@ReplacesView(viewClass = CardView.class)
public class GBCardView extends CardView {
    public GBCardView(Context context) {
        super(context);
    }

    public GBCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The int overload forwards unchanged. Passing a ColorStateList uses CardView's own overload,
     * which this class does not override.
     */
    @Override
    public void setCardBackgroundColor(@ColorInt int color) {
        super.setCardBackgroundColor(color);
    }
}
