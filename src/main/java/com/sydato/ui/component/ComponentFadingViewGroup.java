/*
 * A full-size FrameLayout base class that turns every plain setVisibility call into a 300 ms alpha
 * fade. Fade-in makes the view VISIBLE as it starts and fade-out makes it GONE as it ends. If the
 * opposite fade is still running, the new fade waits until that one ends. The two-argument
 * setVisibility with animated false skips the fade and sets visibility directly.
 */
package com.sydato.ui.component;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class ComponentFadingViewGroup extends FrameLayout {
    /**
     * Two animators shared by all calls. Their listeners are rebuilt on every animated
     * setVisibility call.
     */
    ValueAnimator mFadeInAnimator;
    ValueAnimator mFadeOutAnimator;

    public ComponentFadingViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reaches the framework's setVisibility directly, so animator callbacks and the non-animated
     * path do not re-enter the overridden, animating version.
     */
    private void setVisibilitySuper(int visibility) {
        super.setVisibility(visibility);
    }

    @Override
    public void setVisibility(int visibility) {
        // Every plain visibility change, including ones made by framework or layout code, is
        // animated.
        setVisibility(visibility, true);
    }

    public ComponentFadingViewGroup(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Starts with match-parent layout params so the group fills its parent, as an overlay
        // would.
        setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mFadeInAnimator = ObjectAnimator.ofFloat(this, "alpha", 0.0f, 1.0f);
        mFadeInAnimator.setDuration(300);

        mFadeOutAnimator = ObjectAnimator.ofFloat(this, "alpha", 1.0f, 0.0f);
        mFadeOutAnimator.setDuration(300);
    }

    /**
     * Any value other than VISIBLE, INVISIBLE included, runs the fade-out, which ends in GONE.
     */
    public void setVisibility(int visibility, boolean animated) {
        if (!animated) {
            setVisibilitySuper(visibility);
            return;
        }

        // Clearing the listeners first keeps exactly one visibility listener on each animator. It
        // also drops any chaining listener left by an earlier call.
        mFadeInAnimator.removeAllListeners();
        mFadeInAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                setVisibilitySuper(VISIBLE);
            }
        });

        mFadeOutAnimator.removeAllListeners();
        mFadeOutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibilitySuper(GONE);
            }
        });

        if (visibility == VISIBLE) {
            // If a fade-out is still running, the fade-in is queued for its end, so the view first
            // goes GONE and then fades back in.
            if (mFadeOutAnimator.isRunning()) {
                mFadeOutAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mFadeInAnimator.start();
                    }
                });
            } else {
                mFadeInAnimator.start();
            }
        } else {
            // Likewise, a hide request during a running fade-in waits for the fade-in to finish
            // before fading out.
            if (mFadeInAnimator.isRunning()) {
                mFadeInAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mFadeOutAnimator.start();
                    }
                });
            } else {
                mFadeOutAnimator.start();
            }
        }
    }
}
