/*
 * A scanner view finder that draws no laser and outlines the framing rect with thin black lines
 * just outside it. updateFramingRect copies the parent's framing rect into mFramingRect, which
 * drawViewFinderBorder reads, so the rect must be updated before the first border is drawn.
 */
package com.sydato.android.controller.embedded.scanner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.sydato.android.R;

import me.dm7.barcodescanner.core.ViewFinderView;

public class CustomViewFinderView extends ViewFinderView {

    private Rect mFramingRect;

    public CustomViewFinderView(Context context) {
        super(context);
    }

    public CustomViewFinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Left empty so no laser line is drawn over the frame.
     */
    @Override
    public void drawLaser(Canvas canvas) {
    }

    /*
     * Draw the four border lines just outside the framing rect
     */
    @Override
    public void drawViewFinderBorder(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(getResources().getColor(R.color.black));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);

        int width = mFramingRect.right - mFramingRect.left;
        int height = mFramingRect.bottom - mFramingRect.top;

        // The loop makes a single pass with i = 1, which puts each line one pixel outside the
        // rect. For left 100, top 200, right 400 and bottom 500, the left line runs at x = 99 from
        // y = 199 to 499.
        for (int i = 1; i <= 1; i++) {
            //top left
            canvas.drawLine(
                    mFramingRect.left - i,
                    mFramingRect.top - i,
                    mFramingRect.left - i,
                    mFramingRect.top - i + height,
                    paint);

            // Top edge, drawn along y = top - 1 from x = left - 1 to right - 1.
            canvas.drawLine(
                    mFramingRect.left - i,
                    mFramingRect.top - i,
                    mFramingRect.left - i + width,
                    mFramingRect.top - i,
                    paint);

            //bottom left
            canvas.drawLine(
                    mFramingRect.left - i,
                    mFramingRect.bottom + i,
                    mFramingRect.left - i + width,
                    mFramingRect.bottom + i,
                    paint);

            //top right
            canvas.drawLine(
                    mFramingRect.right + i,
                    mFramingRect.top - i,
                    mFramingRect.right + i,
                    mFramingRect.top - i + height,
                    paint);

        }
    }

    @Override
    public synchronized void updateFramingRect() {
        super.updateFramingRect();
        mFramingRect = super.getFramingRect();
    }
}
