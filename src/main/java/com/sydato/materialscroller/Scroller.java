/*
 * A narrow view that draws a track strip along one edge with a tapered grabber on it. It keeps the
 * grabber in step with a RecyclerView's scroll position and scrolls the list when the grabber is
 * dragged. The grabber's position is yOffset, in the range 0 to range, where range is the view
 * height minus the grabber height and is recomputed on each invalidate; list offsets and grabber
 * positions convert through a fraction from 0 to 1. A touch down on the grabber selects it. The
 * first move inside the range widens the shape through the animator and calls onShowTip. Each move
 * calls onMoveTip and scrolls the list, and up or cancel reverses the animation and calls
 * onHideTip. While the grabber is selected, list scroll events leave it where it is, so dragging
 * and scrolling don't fight.
 */
package com.sydato.materialscroller;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.ColorInt;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

public class Scroller extends View implements View.OnTouchListener {

    /**
     * Length of the widen and narrow animation, in milliseconds.
     */
    private static final int ANIMATION_DURATION = 150;

    private final Path grabberPath = new Path();
    private final RectF trackRect = new RectF();

    private final Paint grabberPaint;
    private final Paint trackPaint;

    private ValueAnimator animator;
    private Listener listener;

    private RecyclerView recyclerView;

    /**
     * Grabber height in pixels (72dp).
     */
    private final int grabberHeight;

    /***
     * Width of the fatter section of the scroller.
     */
    private final int apexWidth;

    /**
     * Animated from apexWidth toward selectedWidth while expanded.
     */
    private int currentApexWidth;

    /***
     * The width of the section where the tip meets the scroll bar.
     */
    private final int taperWidth;

    /**
     * Animated from taperWidth toward selectedWidth; it also sets the width of the track.
     */
    private int currentTaperWidth;

    /***
     * Distance the scroller extends when touched.
     */
    private final int selectedWidth;

    /**
     * Largest yOffset, which is the view height minus grabberHeight.
     */
    private int range = 0;

    /**
     * Last touch point, used by the sideways-move filter in onMotion.
     */
    private float lastX = 0;
    private float lastY = 0;
    private float touchOffset = 0; // Offset from the top of the grabber's touch area and the location of the down event.
    private float yOffset = 0; // Position of the grabber's on the y-axis.

    /**
     * True from a down on the grabber until up or cancel; it stops list scrolls from moving the
     * grabber.
     */
    private boolean isSelected = false;
    /**
     * True once the widening animation has started for the current drag.
     */
    private boolean expanded = false;
    /**
     * Set on a grabber down and cleared once expansion starts or the touch ends, so onShowTip runs
     * at most once per drag.
     */
    private boolean needsAnimation = false;

    private final RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {
            // The strip is hidden when the content fits within the list height; INVISIBLE keeps
            // its layout space.
            if (view.computeVerticalScrollRange() <= view.getHeight()) {
                // No scrolling needed, hide.
                setVisibility(INVISIBLE);
                invalidate();
            } else {
                // Scrolling needed, show.
                setVisibility(VISIBLE);
                invalidate();
            }

            if (!isSelected) {
                // Fraction equals the scroll offset divided by (content height minus visible
                // height); for example, with 3000 of content, 1000 visible and an offset of 500,
                // it is 0.25. setScrollPercentage clamps the result to the range 0 to 1.
                setScrollPercentage((float) view.computeVerticalScrollOffset() / (float) (view.computeVerticalScrollRange() - getHeightWithPadding()));
            }
        }
    };

    public Scroller(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        grabberHeight = Util.dpToPx(context, 72);
        apexWidth = Util.dpToPx(context, 9.14f);
        currentApexWidth = apexWidth;
        taperWidth = Util.dpToPx(context, 5.14f);
        currentTaperWidth = taperWidth;
        selectedWidth = Util.dpToPx(context, 10);

        grabberPaint = new Paint();
        grabberPaint.setStyle(Paint.Style.FILL);
        grabberPaint.setAntiAlias(true);

        trackPaint = new Paint();
        trackPaint.setAntiAlias(true);

        TypedArray attributes = context.obtainStyledAttributes(attributeSet, R.styleable.Scroller);
        try {
            int grabberColor = attributes.getColor(R.styleable.Scroller_grabberColor, Util.getThemeColorAccent(context));
            int trackColor = attributes.getColor(R.styleable.Scroller_trackColor, ContextCompat.getColor(context, R.color.trackColor));
            grabberPaint.setColor(grabberColor);
            trackPaint.setColor(trackColor);
        } finally {
            attributes.recycle();
        }

        // Only the animated fraction is read, so each width moves from its own start toward
        // selectedWidth.
        animator = ValueAnimator.ofInt(taperWidth, selectedWidth);
        animator.setDuration(ANIMATION_DURATION);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Scroller.this.onAnimationUpdate(animation.getAnimatedFraction());
            }
        });

        // Stays hidden until the scroll listener finds content that needs scrolling.
        setVisibility(INVISIBLE);
        setOnTouchListener(this);
    }

    private float clamp(float min, float value, float max) {
        return Math.max(min, Math.min(value, max));
    }

    private int getHeightWithPadding() {
        // Visible content height of the list; it needs recyclerView to be set.
        return recyclerView.getHeight() - recyclerView.getPaddingBottom() - recyclerView.getPaddingTop();
    }

    @FloatRange(from = 0, to = 1)
    private float grabberPositionToPercentage() {
        // For example, a yOffset of 428 with a range of 856 gives 0.5.
        return yOffset / (float) range;
    }

    private boolean isRtl() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    private boolean isTouchingGrabber(float touchY) {
        // Inclusive vertical span of the grabber; the x coordinate is not checked.
        return touchY >= yOffset && touchY <= yOffset + grabberHeight;
    }

    private void onAnimationUpdate(float percent) {
        // For example, at fraction 0.5 with a taper of 10px and a selected width of 20px, the
        // width is 15px; reverse runs the fraction back toward 0.
        currentTaperWidth = (int) (taperWidth + (selectedWidth - taperWidth) * percent);
        currentApexWidth = (int) (apexWidth + (selectedWidth - apexWidth) * percent);
        invalidate();
    }

    private boolean onDown(MotionEvent event) {
        // Select only when the touch lies within the grabber's vertical span.
        if (isTouchingGrabber(event.getY())) {
            isSelected = true;
            needsAnimation = true;
            // Keeps the finger at the same distance from the grabber's top, so the grabber doesn't
            // jump on the first move.
            touchOffset = event.getY() - yOffset;
            lastX = event.getX();
            lastY = event.getY();
            return true;
        }
        // The gesture is left unconsumed, so a touch outside the grabber normally gets no further
        // events here.
        return false;
    }

    private boolean onMotion(float touchX, float touchY) {
        // Filter unintended movements.
        if (touchY == lastY && touchX != lastX && !expanded) {
            onUp();
            return false;
        }

        lastX = touchX;
        lastY = touchY;

        if (yOffset < 0 || yOffset > range) {
            return true;
        }

        yOffset = touchY - touchOffset;

        // For example, a touch offset of 30 and a touch at 500 give 470, which is then held within
        // the range 0 to range.
        yOffset = clamp(0, yOffset, range);

        // Expansion needs the unclamped position to lie strictly inside the range, so a drag
        // pinned at either end waits until it moves inward.
        if (needsAnimation && touchY - touchOffset > 0 && touchY - touchOffset < range) {
            if (!expanded) {
                // Start animation.
                animator.start();
                needsAnimation = false;
                expanded = true;
            }
            if (listener != null) {
                listener.onShowTip(touchY);
            }
        }

        if (listener != null) {
            listener.onMoveTip(touchY);
        }

        // Scrolls by the gap between the target offset and the current one. For example, at
        // fraction 0.5 with 3000 of content and 1000 visible, the target is 1000; from an offset
        // of 400 that is a scroll of 600. The resulting scroll event leaves the grabber alone
        // because isSelected is true.
        recyclerView.scrollBy(0, percentageToListY(grabberPositionToPercentage()) - recyclerView.computeVerticalScrollOffset());
        invalidate();

        return true;
    }

    private boolean onUp() {
        // Selection is cleared even if the grabber never expanded; in that case no hide callback
        // is sent.
        isSelected = false;
        if (expanded) {
            // Invert animation.
            animator.reverse();
            needsAnimation = false;
            expanded = false;

            if (listener != null) {
                listener.onHideTip();
            }
        }
        return true;
    }

    private int percentageToListY(@FloatRange(from = 0, to = 1) float percentage) {
        if (recyclerView == null) {
            return 0;
        }
        // Reverse of the conversion in the scroll listener: the fraction times the scrollable
        // distance, truncated to whole pixels.
        return (int) (percentage * (recyclerView.computeVerticalScrollRange() - getHeightWithPadding()));
    }

    private void setScrollPercentage(@FloatRange(from = 0, to = 1) float percentage) {
        percentage = clamp(0, percentage, 1);
        // Truncates the position to whole pixels.
        yOffset = (int) (percentage * range);
        invalidate();
    }

    /**
     * Outline: from the top at the edge, down the grabber's height, inward by the taper width,
     * then a quadratic curve back up whose control point lies farther inward at mid-height, so the
     * inner side bulges. It closes back to the edge, mirrored for right-to-left layouts.
     */
    private void updateGrabberPath() {
        grabberPath.reset();

        if (isRtl()) {
            grabberPath.moveTo(0, yOffset);
            grabberPath.rLineTo(0, grabberHeight);
            grabberPath.rLineTo(currentTaperWidth, 0);
            grabberPath.rQuadTo(currentApexWidth - currentTaperWidth, -grabberHeight / 2, 0, -grabberHeight);
            grabberPath.rLineTo(-currentTaperWidth, 0);
        } else {
            grabberPath.moveTo(getWidth(), yOffset);
            grabberPath.rLineTo(0, grabberHeight);
            grabberPath.rLineTo(-currentTaperWidth, 0);
            grabberPath.rQuadTo(currentTaperWidth - currentApexWidth, -grabberHeight / 2, 0, -grabberHeight);
            grabberPath.rLineTo(currentTaperWidth, 0);
        }
        grabberPath.close();
    }

    /**
     * Full-height strip as wide as the current taper, on the end edge.
     */
    private void updateTrackRect() {
        trackRect.top = 0;
        trackRect.bottom = getHeight();
        if (isRtl()) {
            trackRect.left = 0;
            trackRect.right = currentTaperWidth;
        } else {
            trackRect.left = getWidth() - currentTaperWidth;
            trackRect.right = getWidth();
        }
    }

    public void detach() {
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(onScrollListener);
        }
        recyclerView = null;
        // Hidden until another list is attached and shows scrollable content.
        setVisibility(INVISIBLE);
    }

    @Override
    public void invalidate() {
        // For example, a 1000px tall view with a 144px grabber gives a range of 856.
        range = getHeight() - grabberHeight;
        updateTrackRect();
        updateGrabberPath();
        super.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The track is drawn first so the grabber sits on top of it.
        canvas.drawRect(trackRect, trackPaint);
        canvas.drawPath(grabberPath, grabberPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Refreshes range and the shapes after each measure.
        invalidate();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return onDown(event);

            case MotionEvent.ACTION_MOVE:
                return onMotion(event.getX(), event.getY());

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                return onUp();

            default:
                // Other actions, such as extra pointers, are consumed only while the grabber is
                // selected.
                return isSelected;
        }
    }

    public void setGrabberColor(@ColorInt int grabberColor) {
        grabberPaint.setColor(grabberColor);
        invalidate();
    }

    /**
     * Holds a single listener; null is allowed, since every call checks for it.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setRecyclerView(@NonNull RecyclerView recyclerView) {
        // Detaches from any previous list so only one list drives the grabber.
        if (this.recyclerView != null) {
            this.recyclerView.removeOnScrollListener(onScrollListener);
        }

        this.recyclerView = recyclerView;
        this.recyclerView.addOnScrollListener(onScrollListener);
        this.setScrollPercentage((float) this.recyclerView.computeVerticalScrollOffset() / (float) (this.recyclerView.computeVerticalScrollRange() - getHeightWithPadding()));
        // Runs the listener once so visibility matches the new list right away, without waiting
        // for a scroll.
        this.onScrollListener.onScrolled(recyclerView, 0, 0);
    }

    public void setTrackColor(@ColorInt int trackColor) {
        trackPaint.setColor(trackColor);
        invalidate();
    }

    /**
     * Each callback receives the touch y in this view's coordinates.
     */
    public interface Listener {
        void onHideTip();
        void onMoveTip(float yOffset);
        void onShowTip(float yOffset);
    }
}
