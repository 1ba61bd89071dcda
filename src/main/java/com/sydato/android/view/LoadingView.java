/*
 * Draws a rounded rectangle filled with a horizontally repeating three-stop gradient built from
 * shades of the app background, and slides that gradient sideways forever while loading. A
 * ValueAnimator loops 0 to 1 over DURATION, and each frame is scaled by gradientWidth into
 * gradientOffset before a redraw. onDraw moves the canvas by that offset and the path back by the
 * same amount, so only the shader appears to move. After the first layout the animator's play time
 * is set from the view's screen x, so views at different screen positions show the same gradient
 * phase. setLoading starts, resumes or pauses the animation, detach and reattach pause and resume
 * it through a flag, and applyTheme rebuilds the gradient in the theme's colors.
 */
package com.sydato.android.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.core.content.ContextCompat;

import com.sydato.android.R;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.ColorUtil;
import com.sydato.ui.util.LayoutUtil;
import com.sydato.util.DimensionUtil;

/** view that displays the loading gradient */
public class LoadingView extends View implements AppThemeThemeable {

    /**
     * Length of one full slide of the gradient, in milliseconds.
     */
    private static long DURATION = 2000L;

    private LinearGradient gradient;
    private Paint paint = new Paint();
    private ValueAnimator animator;
    /**
     * Field initializers run before the constructor body, so createGradient in the constructor
     * already sees twice the screen width here.
     */
    private int gradientWidth = getResources().getDisplayMetrics().widthPixels * 2;
    private int gradientOffset = 0;
    private boolean layoutRun = false;
    private float radius;
    private Path boundsPath = new Path();
    private int width;
    private boolean pausedOnDetach = false;

    private int appBgd = ContextCompat.getColor(getContext(), R.color.app_bgd);
    /**
     * The two gradient shades differ from the background by 0.1 and 0.2, so color2 stands out more
     * strongly than color1.
     */
    private int color1 = ColorUtil.lightenOrDarkenColorByAmount(appBgd, 0.1f, true);
    private int color2 = ColorUtil.lightenOrDarkenColorByAmount(appBgd, 0.2f, true);
    private int[] colors;

    public LoadingView(Context context, AttributeSet attr) {
        super(context, attr);
        createGradient();

        radius = context.getResources().getDimension(R.dimen.base_corner_radius);
        gradientWidth = getResources().getDisplayMetrics().widthPixels * 2;
        width = DimensionUtil.dpToPx(context, 140.0f);

        animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Example: on a 1080 px wide screen gradientWidth is 2160, and an animated value
                // of 0.5 gives an offset of 1080.
                gradientOffset = (int) (gradientWidth * (float)animation.getAnimatedValue());
                invalidate();
            }

        });
        // The restart from gradientWidth back to 0 cannot be seen: the shader repeats with period
        // gradientWidth and starts and ends on color1.
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());

        // The screen position is only valid after layout, so phase alignment waits for it.
        LayoutUtil.afterLayout(LoadingView.this, new LayoutUtil.LayoutListener() {
            @Override public void onLayout() {
                updateAnimationOffset();
            }
        });
    }

    private void createGradient() {
        colors = new int[] {color1, color2, color1 };
        paint = new Paint();
        paint.setAntiAlias(true);
        // The gradient spans x = 0 to gradientWidth as color1, color2, color1, and REPEAT tiles it
        // beyond that span.
        gradient = new LinearGradient(0.0f, 0.0f, gradientWidth, 0.0f, colors, null, Shader.TileMode.REPEAT);
        paint.setShader(gradient);
        // The paint, and with it the new shader, is also set on the hardware layer, so each theme
        // change replaces the layer paint as well.
        setLayerType(View.LAYER_TYPE_HARDWARE, paint);
    }

    /** update the offset to match the screen x-coordinate */
    private void updateAnimationOffset() {
        int[] location = new int[2];
        getLocationOnScreen(location);
        // Chosen so that screen x plus offset is a whole multiple of gradientWidth. Example: width
        // 2160, x = 540 gives 1620/2160 * 2000 = 1500 ms, offset 1620, and 540 + 1620 = 2160.
        animator.setCurrentPlayTime((long) ((float) (gradientWidth - location[0]) / gradientWidth * DURATION));
    }

    /** build the rounded rectangle path */
    private void updatePath() {
        // The corners are quadratic curves whose control point is the rectangle's corner, inset by
        // radius on each side; the path uses the current getWidth and getHeight.
        boundsPath.reset();
        boundsPath.moveTo(radius, 0);
        boundsPath.rLineTo(getWidth() - radius * 2, 0);
        boundsPath.rQuadTo(radius, 0, radius, radius);
        boundsPath.rLineTo(0, getHeight() - radius * 2);
        boundsPath.rQuadTo(0, radius, -radius, radius);
        boundsPath.rLineTo(-getWidth() + radius * 2, 0);
        boundsPath.rQuadTo(-radius, 0, -radius, -radius);
        boundsPath.rLineTo(0, -getHeight() + radius * 2);
        boundsPath.rQuadTo(0, -radius, radius, -radius);
        boundsPath.close();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The path is sized from the view's dimensions, so it must be rebuilt whenever they
        // change.
        updatePath();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // Translating the canvas moves the shader by the offset. Offsetting the path by the
        // opposite amount keeps the shape in place, and the second offset returns boundsPath to
        // view coordinates for the next frame.
        canvas.translate(gradientOffset, 0);
        boundsPath.offset(-gradientOffset, 0);
        canvas.drawPath(boundsPath, paint);
        boundsPath.offset(gradientOffset, 0);
        canvas.restore();
    }

    /**
     * True resumes a paused animation, starts one that never ran, and does nothing if it is
     * already running. False also clears pausedOnDetach, so a later reattach will not restart it.
     */
    public void setLoading(boolean isLoading) {
        if (isLoading) {
            if (animator.isPaused()) {
                animator.resume();
            } else if (!animator.isStarted()) {
                animator.start();
            }
        } else {
            pausedOnDetach = false;
            animator.pause();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes only an animation that the detach itself paused.
        if (pausedOnDetach) {
            pausedOnDetach = false;
            animator.resume();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only a running animation is paused here and flagged, so an animation the caller paused
        // through setLoading(false) stays paused after reattach.
        if (animator.isStarted() && !animator.isPaused()) {
            animator.pause();
            pausedOnDetach = true;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void invalidate() {
        super.invalidate();
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // Recomputes both shades from the theme background; createGradient then replaces the paint
        // and shader, and invalidate redraws with them.
        appBgd = theme.get(ThemeColor.APP_BGD);
        color1 = ColorUtil.lightenOrDarkenColorByAmount(appBgd, 0.1f, true);
        color2 = ColorUtil.lightenOrDarkenColorByAmount(appBgd, 0.2f, true);

        createGradient();
    }
}
