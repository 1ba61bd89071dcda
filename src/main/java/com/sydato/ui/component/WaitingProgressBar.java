/*
 * Turns the bar into a timed wait: startWaiting animates progress linearly from 0 to the maximum
 * over the given duration, then calls the listener. Only one animation is held at a time. Starting
 * again, or calling cancel, stops the previous animation without notifying its listener and resets
 * progress to 0.
 */
package com.sydato.ui.component;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;

import com.sydato.ui.ui.animation.EmptyAnimatorListener;

/**
 * A horizontal bar that fills up over a given time, then tells its listener
 */
public class WaitingProgressBar extends ProgressBar {

    public interface Listener {
        void onWaitComplete();
    }

    private ValueAnimator animator;

    public WaitingProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setIndeterminate(false);
        // Progress runs on a 0–1000 scale: halfway through a 4000 ms wait the bar shows 500.
        setMax(1000);
    }

    public void startWaiting(long durationMillis, final Listener listener) {
        cancel();

        animator = ValueAnimator.ofInt(0, getMax());
        animator.setDuration(durationMillis);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> setProgress((Integer) animation.getAnimatedValue()));
        animator.addListener(new EmptyAnimatorListener() {
            // ValueAnimator also calls onAnimationEnd after onAnimationCancel. This flag keeps a
            // cancelled wait from being reported as complete.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && listener != null) {
                    listener.onWaitComplete();
                }
            }
        });
        animator.start();
    }

    /**
     * Stops filling, without telling the listener, and empties the bar
     */
    public void cancel() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        setProgress(0);
    }
}
