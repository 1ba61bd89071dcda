/*
 * Draws a fixed-height placeholder in the card-loading colour. setLoading starts or stops an
 * endless alpha pulse on it and restores full opacity when stopped.
 */
package com.sydato.android.home.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.sydato.android.R;
import com.sydato.util.DimensionUtil;

/**
 * A blank card shown in place of a home card while the feed loads; it pulses while loading.
 */
public class CardLoadingView extends View {

    private final int height;
    private ObjectAnimator pulse;

    public CardLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        height = DimensionUtil.dpToPx(context, 208);
        setBackgroundColor(ContextCompat.getColor(context, R.color.card_loading));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is measured as the parent asks, but height is always forced to 208 dp.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    public void setLoading(boolean isLoading) {
        // Repeated calls with the same value do nothing, so at most one animator runs.
        if (isLoading && pulse == null) {
            pulse = ObjectAnimator.ofFloat(this, View.ALPHA, 1f, 0.4f);
            pulse.setDuration(800);
            // Fading from 1 to 0.4 over 800 ms and then reversing gives a 1.6 s full cycle.
            pulse.setRepeatMode(ValueAnimator.REVERSE);
            pulse.setRepeatCount(ValueAnimator.INFINITE);
            pulse.start();
        } else if (!isLoading && pulse != null) {
            pulse.cancel();
            pulse = null;
            // Cancelling leaves alpha wherever the pulse was, so it is reset here.
            setAlpha(1f);
        }
    }
}
