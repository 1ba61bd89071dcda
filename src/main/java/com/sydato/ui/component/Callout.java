/*
 * Lays out its children like a LinearLayout and paints a rounded, filled background with a stroked
 * border behind them. The colours come from XML attributes, with resource defaults, and can be
 * changed later. The two rectangles are recomputed on every layout and invalidate, so onDraw
 * always uses the current size.
 */
package com.sydato.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.sydato.ui.R;

public class Callout extends LinearLayout {
    private RectF rect = new RectF();
    private RectF borderRect = new RectF();
    private Paint backgroundPaint;
    private Paint borderPaint;

    private float borderWidth;
    private float radius;

    public Callout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Callout);
        int color = a.getColor(R.styleable.Callout_callout_color,
          ContextCompat.getColor(context, R.color.callout_bgd));
        int borderColor = a.getColor(R.styleable.Callout_callout_border_color,
          ContextCompat.getColor(context, R.color.callout_border));
        // Display density in pixels per dp, so the border is one dp thick.
        borderWidth = getResources().getDisplayMetrics().density;
        radius = getResources().getDimension(R.dimen.base_corner_radius);

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(color);

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setColor(borderColor);

        // ViewGroups skip onDraw by default; clearing this flag makes the rounded shapes paint.
        setWillNotDraw(false);

        a.recycle();
    }

    private void updateBounds() {
        rect.set(0, 0, getWidth(), getHeight());
        // A stroke is centred on its path, so the half-width inset keeps the left and top edges
        // fully visible. The right and bottom edges are inset by the full width.
        borderRect.set(borderWidth / 2, borderWidth / 2, getWidth() - borderWidth,
          getHeight() - borderWidth);
    }

    @Override
    public void invalidate() {
        super.invalidate();
        updateBounds();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The fill is drawn first so that the border stroke lies on top of it.
        canvas.drawRoundRect(rect, radius, radius, backgroundPaint);
        canvas.drawRoundRect(borderRect, radius, radius, borderPaint);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        updateBounds();
    }

    @Override
    public void setBackgroundColor(int color) {
        backgroundPaint.setColor(color);
        invalidate();
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }
}
