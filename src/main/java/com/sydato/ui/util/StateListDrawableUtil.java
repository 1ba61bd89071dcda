/*
 * Builds a StateListDrawable from parallel arrays in which colors[i] paints the drawable for
 * states[i], so colors needs at least as many entries as states. Entries are added in array order
 * and the first matching state wins, so specific states belong before general ones. A null shape
 * gives plain ColorDrawables; otherwise each entry gets its own fresh ShapeDrawable.
 */
package com.sydato.ui.util;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.Shape;

/**
 * A.K.A S(o)LIDrawableUtil ;)
 */
public class StateListDrawableUtil {
    public static Drawable fromStates(int[][] states, int[] colors) {
        return fromStates(states, colors, null);
    }

    public static Drawable fromStates(int[][] states, int[] colors, Shape shape) {
        StateListDrawable stateListDrawable;
        boolean isLollipop = SdkUtil.isLollipop();
        if (isLollipop) {
            stateListDrawable = new StateListDrawable();
            for (int i = 0; i < states.length; i++) {
                Drawable content;
                ShapeDrawable mask = null;
                if (shape != null) {
                    mask = new ShapeDrawable(shape);
                    ShapeDrawable shapeContent = new ShapeDrawable(shape);
                    shapeContent.getPaint().setColor(colors[i]);
                    content = shapeContent;
                } else {
                    content = new ColorDrawable(colors[i]);
                }

                // On API 21 and up each entry becomes a RippleDrawable whose ripple color equals
                // its fill; with a shape, a mask of the same shape bounds the ripple.
                RippleDrawable rippleDrawable = new RippleDrawable(ColorStateList.valueOf(colors[i]), content, mask);
                stateListDrawable.addState(states[i], rippleDrawable);
            }
        } else {
            stateListDrawable = new StateListDrawable();
            for (int i = 0; i < states.length; i++) {
                // Below API 21 the entries carry no ripple, only the fill color or colored shape
                // for each state.
                if (shape == null) {
                    stateListDrawable.addState(states[i], new ColorDrawable(colors[i]));
                } else {
                    ShapeDrawable drawable = new ShapeDrawable(shape);
                    drawable.getPaint().setColor(colors[i]);
                    stateListDrawable.addState(states[i], drawable);
                }
            }
        }

        return stateListDrawable;
    }
}
