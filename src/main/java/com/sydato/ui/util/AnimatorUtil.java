/*
 * Builds value and object animators that share one ease-out timing curve, setting duration and
 * start delay on each before returning it unstarted. Callers start, chain or combine the returned
 * animators themselves.
 */
package com.sydato.ui.util;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.core.view.animation.PathInterpolatorCompat;

import com.sydato.ui.ui.animation.HeightEvaluator;
import com.sydato.ui.ui.animation.WidthEvaluator;

public class AnimatorUtil {

    public static Interpolator createPathInterpolator() {
        // A cubic Bezier with both control points at (0.25, 1): progress rises steeply at first
        // and then flattens toward the end, giving an ease-out.
        return PathInterpolatorCompat.create(0.25f, 1, 0.25f, 1);
    }

    /**
     * ArgbEvaluator blends packed ARGB ints channel by channel and passes through each given color
     * in order. This is the only builder here that can skip the shared curve, keeping the
     * animator's default interpolator when interpolate is false.
     */
    public static ValueAnimator createColorAnimator(long duration, long delay, boolean interpolate, Integer ... argb){
        ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(), argb);
        animator.setDuration(duration);
        animator.setStartDelay(delay);
        if(interpolate) {
            animator.setInterpolator(createPathInterpolator());
        }

        return animator;
    }

    public static ValueAnimator createLayoutAnimator(View view, boolean widthAnimation,
                                                     long duration, long delay,
                                                     int startSize, int endSize) {
        // widthAnimation chooses WidthEvaluator over HeightEvaluator. Both receive the view, and
        // the animator runs from startSize to endSize.
        TypeEvaluator typeEvaluator = widthAnimation ? new WidthEvaluator(view) : new HeightEvaluator(view);
        ValueAnimator animator = ValueAnimator.ofObject(typeEvaluator, startSize, endSize);
        animator.setDuration(duration);
        animator.setStartDelay(delay);
        animator.setInterpolator(createPathInterpolator());

        return animator;
    }

    /**
     * ObjectAnimator finds the setter named by propertyName on the view; for example, "alpha"
     * calls setAlpha(float). This overload serves float properties, and the next one serves int
     * properties.
     */
    public static ObjectAnimator createAnimator(View view, String propertyName,
                                                long duration, long delay,
                                                float... values) {
        ObjectAnimator animator = ObjectAnimator
                .ofFloat(view, propertyName, values);
        animator.setDuration(duration);
        animator.setStartDelay(delay);
        animator.setInterpolator(createPathInterpolator());
        return animator;
    }

    public static ObjectAnimator createAnimator(View view, String propertyName,
                                                long duration, long delay,
                                                int... values) {
        ObjectAnimator animator = ObjectAnimator
                .ofInt(view, propertyName, values);
        animator.setDuration(duration);
        animator.setStartDelay(delay);
        animator.setInterpolator(createPathInterpolator());
        return animator;
    }
}
