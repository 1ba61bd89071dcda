/*
 * Draws the button as an oval instead of a rounded rectangle, in the colors for the current
 * selection state.
 */
package com.sydato.ui.component;

import android.content.Context;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;

import com.sydato.ui.util.RippleUtil;

public class ComponentCircleButton extends ComponentButton {

    public ComponentCircleButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ComponentCircleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Replaces the parent's state-list background with a single oval built for the current state;
     * setSelected calls refresh, so selection changes rebuild it. The hasBackgroundDrawable check
     * is not applied here, and RippleUtil receives the fill, border, ripple color, radius, width
     * and alpha.
     */
    @Override
    public void refreshBackground() {
        ShapeDrawableWithBorder shapeDrawableWithBorder = new ShapeDrawableWithBorder(new
                OvalShape());

        shapeDrawableWithBorder.getPaint().setDither(true);
        shapeDrawableWithBorder.getPaint().setAntiAlias(true);

        RippleUtil.setBackgroundCompat(
                this,
                shapeDrawableWithBorder,
                null,
                isSelected() ? colorSelected : backgroundColor,
                isSelected() ? borderColorSelected : borderColor,
                isSelected() ? rippleColorSelected : rippleColor,
                cornerRadius,
                borderWidth,
                alpha);
    }

}
