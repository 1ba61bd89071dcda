/*
 * Animates one margin of a view. Each evaluate call interpolates an integer, stores it in the
 * margin chosen at construction and reapplies the layout params.
 */
package com.sydato.ui.ui.animation;

import android.animation.IntEvaluator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Evaluator that applies margin animation.
 *
 */
public class MarginEvaluator extends IntEvaluator {

    private final View view;
    private final MARGIN margin;

    public MarginEvaluator(View view, MARGIN margin) {
        this.view = view;
        this.margin = margin;
    }

    @Override
    public Integer evaluate(final float fraction, final Integer fromMargin, final Integer toMargin) {
        // we drop decimal cases
        final Integer marginValue = super.evaluate(fraction, fromMargin, toMargin);

        // The view's layout params must be MarginLayoutParams, or this cast throws on the first
        // frame.
        final ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();

        switch (margin) {
            case START:
                // Start and end go through the relative setters, so they follow layout direction;
                // top and bottom are set as plain fields.
                marginLayoutParams.setMarginStart(marginValue);
                break;
            case TOP:
                marginLayoutParams.topMargin = marginValue;
                break;
            case END:
                marginLayoutParams.setMarginEnd(marginValue);
                break;
            case BOTTOM:
                marginLayoutParams.bottomMargin = marginValue;
                break;
        }

        view.setLayoutParams(marginLayoutParams);

        // Returning the written value keeps the animator's animated value equal to the margin
        // actually applied.
        return marginValue;
    }

    public enum MARGIN {
        START, TOP, END, BOTTOM
    }

}
