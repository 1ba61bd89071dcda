/*
 * Shows a "view more" bar, made of a solid card-colored view under a 16dp fade gradient, that
 * follows a NestedScrollView and a target view inside it. Each layout pass of either view
 * recomputes whether the bar is VISIBLE or GONE, based on whether the target crosses the scroll
 * view's height. While it does, scrolling away from the top slides the bar down out of sight, and
 * scrolling back to 0 slides it in. Tapping the bar smooth-scrolls to the target. Nothing happens
 * until both setScrollView and setTargetView have been called, and applyTheme recolors both child
 * views.
 */
package com.sydato.android.home.guide_download;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.BaseInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.sydato.android.R;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.ColorUtil;
import com.sydato.util.DimensionUtil;

public class ViewMoreView extends LinearLayout
        implements NestedScrollView.OnScrollChangeListener, View.OnClickListener, AppThemeThemeable {

    private View solid;
    private View gradient;
    private int padding = 0;
    /**
     * True only from the start of the current slide until it ends or is cancelled, so a new slide
     * knows there is an animator to cancel first.
     */
    private boolean isAnimating = false;
    /**
     * The state the bar is sliding toward, not the view's VISIBLE/GONE state; it starts true
     * because translationY starts at 0.
     */
    private boolean isVisible = true;
    private ObjectAnimator animator;
    private NestedScrollView scrollView;
    private View targetView;
    private int cardBgd;

    public ViewMoreView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);

        // Default color until applyTheme supplies the theme's card color; onFinishInflate runs
        // after the constructor and uses it.
        cardBgd = ContextCompat.getColor(context, R.color.card_bgd);
    }

    private void animateVisibility(boolean visible) {
        // Repeated calls with the same target state do nothing, so onScrollChange can call this on
        // every scroll event.
        if (visible == isVisible) {
            return;
        }
        if (isAnimating) {
            // Stops the running slide so two animators don't both drive translationY.
            animator.cancel();
        }

        isVisible = visible;
        isAnimating = true;

        // Starting from the current translation lets a reversed slide turn around from wherever
        // the bar is, without jumping.
        float startY = getTranslationY();
        // Hiding pushes the bar down by its own height, e.g. a 48px bar ends at translationY 48,
        // just below its laid-out position.
        float endY = visible ? 0f : getHeight();
        BaseInterpolator interpolator = visible ? new DecelerateInterpolator() : new AccelerateInterpolator();
        animator = ObjectAnimator.ofFloat(this, "translationY", startY, endY);
        animator.setInterpolator(interpolator);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                isAnimating = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isAnimating = false;
            }
        });
        animator.setDuration(200);
        animator.start();
    }

    private Drawable generateBackgroundGradient() {
        int colors[] = new int[]{ColorUtil.applyAlpha(cardBgd, 0), cardBgd};
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // Runs from fully transparent card color at the top to opaque card color at the bottom;
        // getWidth() is 0 if this runs before the first layout.
        drawable.setSize(getWidth(), DimensionUtil.dpToPx(getContext(), 16f));
        return drawable;
    }

    /**
     * The target must start above the scroll view's height and end below it. With a height of 800,
     * a target spanning 600 to 1200 qualifies, but one spanning 900 to 1300 or 100 to 700 does
     * not. This is false until both views are set.
     */
    private boolean shouldBeVisible() {
        return targetView != null && scrollView != null
                && targetView.getTop() < scrollView.getHeight()
                && targetView.getBottom() > scrollView.getHeight();
    }

    private void updateVisibility() {
        // Hides the bar outright with GONE rather than with the slide.
        setVisibility(shouldBeVisible() ? VISIBLE : GONE);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        cardBgd = theme.get(ThemeColor.CARD_BGD);

        // The children are still null if a theme is applied before inflation finishes.
        if (gradient != null) {
            gradient.setBackground(generateBackgroundGradient());
        }

        if (solid != null) {
            solid.setBackgroundColor(cardBgd);
        }
    }

    @Override
    public void onClick(View v) {
        if (scrollView != null && targetView != null) {
            // A target taller than the space below the padding is scrolled so the padding stays
            // above its top. For example, with a height of 800 and padding of 100, a 750px target
            // exceeds 700, so the view scrolls to its top minus 100. Shorter targets scroll to
            // their top exactly.
            if (targetView.getHeight() > (scrollView.getHeight() - padding)) {
                scrollView.smoothScrollTo(0, targetView.getTop() - padding);
            } else {
                scrollView.smoothScrollTo(0, targetView.getTop());
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The inflated layout must contain views with these ids; findViewById returns null
        // otherwise, and the next call throws.
        solid = findViewById(R.id.solid);
        solid.setBackgroundColor(cardBgd);

        gradient = findViewById(R.id.gradient);
        gradient.setBackground(generateBackgroundGradient());
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // When the target does not cross the edge, scrolling changes nothing; updateVisibility
        // handles that case on layout.
        if (shouldBeVisible()) {
            if (getVisibility() != View.VISIBLE) {
                setVisibility(View.VISIBLE);
            }
            // Any scroll away from the very top slides the bar out; only a scrollY of exactly 0
            // brings it back.
            animateVisibility(scrollY == 0);
        }
    }

    public void setScrollPadding(int pixels) {
        padding = pixels;
    }

    @SuppressWarnings("deprecated")
    public void setScrollView(NestedScrollView scrollView) {
        // Unhooks the previous scroll view so it stops driving this bar.
        if (this.scrollView != null) {
            this.scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) null);
        }
        this.scrollView = scrollView;
        // The argument must be non-null; this replaces any scroll listener the scroll view already
        // had.
        this.scrollView.setOnScrollChangeListener(this);
        // Every layout pass of the scroll view rechecks whether the bar should show.
        this.scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                updateVisibility();
            }
        });
    }

    public void setTargetView(View view) {
        this.targetView = view;
        // Layout changes of the target itself also recheck visibility; the argument must be
        // non-null.
        this.targetView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                updateVisibility();
            }
        });
    }
}
