/*
 * An IntEvaluator that, at each animation step, writes the interpolated integer into the view's
 * layout height and then returns it.
 */
package com.sydato.ui.ui.animation;

import android.animation.IntEvaluator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Evaluator that applies height animation.
 *
 */
public class HeightEvaluator extends IntEvaluator {

    private final View view;

    public HeightEvaluator(View view) {
        this.view = view;
    }

    @Override
    public Integer evaluate(final float fraction, final Integer fromHeight, final Integer toHeight) {
        // we drop decimal cases
        final Integer height = super.evaluate(fraction, fromHeight, toHeight);

        final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // The base evaluator truncates, so fraction 0.5 from 100 to 201 gives 150; setLayoutParams
        // then triggers the relayout.
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);

        return height;
    }

}
