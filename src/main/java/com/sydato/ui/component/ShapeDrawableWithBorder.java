/*
 * Draws the shape twice: the superclass fills it with the drawable's own paint, then the same
 * shape is outlined with a separate stroke paint. Each setter changes that stroke paint and
 * invalidates the drawable, so the next draw uses the new value.
 */
package com.sydato.ui.component;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;

/**
 * A shape filled with the drawable's paint and outlined with a border of its own color and width
 */
public class ShapeDrawableWithBorder extends ShapeDrawable {

    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ShapeDrawableWithBorder(Shape shape) {
        super(shape);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.TRANSPARENT);
        strokePaint.setStrokeWidth(0);
    }

    public void setStrokeColor(int color) {
        strokePaint.setColor(color);
        invalidateSelf();
    }

    public void setStrokeWidth(int width) {
        strokePaint.setStrokeWidth(width);
        invalidateSelf();
    }

    @Override
    protected void onDraw(Shape shape, Canvas canvas, Paint paint) {
        super.onDraw(shape, canvas, paint);

        // A stroke width of 0 would still draw a hairline with Android's Paint. The outline is
        // therefore skipped until setStrokeWidth gives a positive width, and the constructor
        // leaves it skipped.
        if (strokePaint.getStrokeWidth() > 0) {
            shape.draw(canvas, strokePaint);
        }
    }
}
