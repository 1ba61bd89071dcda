/*
 * Animates a view's width: each step interpolates an integer and stores it as the layout params
 * width.
 */
package com.sydato.ui.ui.animation;

import android.animation.IntEvaluator;
import android.view.View;

/**
 * Evaluator that applies width animation.
 *
 */
public class WidthEvaluator extends IntEvaluator {

    private final View view;

    public WidthEvaluator(View view) {
        this.view = view;
    }

    @Override
    public Integer evaluate(final float fraction, final Integer fromWidth, final Integer toWidth) {
        // we drop decimal cases
        final Integer height = super.evaluate(fraction, fromWidth, toWidth);

        // The params object is changed in place, so requestLayout is needed for the new width to
        // take effect.
        view.getLayoutParams().width = height;
        view.requestLayout();

        return height;
    }

}
