/*
 * Draws a round lock badge: a filled circle, the lock icon tinted with the foreground color, and a
 * ring stroked in that same color. Colors come from XML attributes at construction and can be
 * replaced through the two setters or applyTheme. onMeasure squares the view and computes the
 * circle geometry that onDraw then uses.
 */
package com.sydato.ui.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatImageView;

import com.sydato.models.ThemeColor;
import com.sydato.ui.R;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.util.DimensionUtil;

public class LockView extends AppCompatImageView implements AppThemeThemeable {

    private static final float STROKE_WIDTH = 2f;

    private int backgroundColor;
    private int foregroundColor;
    private int center;
    private int strokeRadius;

    private Paint outlinePaint;
    private Paint backgroundPaint;

    public LockView(Context context, AttributeSet attrs) {
        super(context, attrs);


        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LockView);

        try {
            // Missing attributes fall back to 0, a fully transparent color.
            backgroundColor = a.getColor(R.styleable.LockView_lockViewBackgroundColor, 0);
            foregroundColor = a.getColor(R.styleable.LockView_lockViewForegroundColor, 0);

            backgroundPaint = new Paint();
            backgroundPaint.setColor(backgroundColor);
            backgroundPaint.setAntiAlias(true);

            outlinePaint = new Paint();
            outlinePaint.setColor(foregroundColor);
            outlinePaint.setAntiAlias(true);
            outlinePaint.setStyle(Paint.Style.STROKE);
            outlinePaint.setStrokeWidth(DimensionUtil.dpToPx(getContext(), STROKE_WIDTH));

            // SRC_ATOP keeps the icon's shape and replaces its colors with the foreground color.
            setColorFilter(new PorterDuffColorFilter(foregroundColor, PorterDuff.Mode.SRC_ATOP));

            setScaleType(ScaleType.CENTER);
            setImageResource(R.drawable.ic_card_lock);

        } finally {
            a.recycle();
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            setOutlineProvider(new ViewOutlineProvider() {
                @SuppressLint("NewApi")
                @Override
                public void getOutline(View view, Outline outline) {
                    // An oval outline makes shadows and clipping follow the circle instead of the
                    // square bounds.
                    outline.setOval(0,0,view.getWidth(), view.getHeight());
                }
            });
        }

    }

    @Override
    public void applyTheme(AppTheme theme) {
        setLockBackgroundColor(theme.get(ThemeColor.CARD_BGD));
        setLockForegroundColor(theme.get(ThemeColor.CARD_ICON_SECONDARY));
        // The setters only change paint colors, so an explicit redraw is needed for the background
        // and ring.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawn in three layers: the background disc first, then the icon from super.onDraw, then
        // the ring on top.
        canvas.drawCircle(center, center, center, backgroundPaint);
        super.onDraw(canvas);
        canvas.drawCircle(center, center, strokeRadius, outlinePaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = MeasureSpec.getSize(widthMeasureSpec);
        center = size / 2;
        // The ring is inset by half its stroke so it stays inside the bounds: with a 48 px width
        // and a 4 px stroke, center is 24 and strokeRadius is 22.
        strokeRadius = center - DimensionUtil.dpToPx(getContext(), STROKE_WIDTH) / 2;
        // The width spec is used for both dimensions, so the height is measured under the width's
        // constraints and the circle fits a square.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    public void setLockBackgroundColor(int color) {
        this.backgroundColor = color;
        backgroundPaint.setColor(backgroundColor);
    }

    public void setLockForegroundColor(int color) {
        this.foregroundColor = color;
        outlinePaint.setColor(foregroundColor);
        setColorFilter(new PorterDuffColorFilter(foregroundColor, PorterDuff.Mode.SRC_ATOP));

    }
}
