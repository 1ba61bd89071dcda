/*
 * Draws a single row of filled color circles with a faint outline, laid out right to left starting
 * three quarters of the way across the view. setColors replaces the list of fill paints and
 * redraws. Up to five colors are drawn one per slot; with more than five, slots 1 to 4 show colors
 * 1 to 4 and slot 0 shows a tinted "more" icon instead. radius, margin and the stroke paint are
 * set only in onSizeChanged, so drawing relies on a size change having happened first.
 */
package com.sydato.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.view.View;

import com.sydato.android.R;

import java.util.ArrayList;
import java.util.List;

public class TrackColorCircles extends View {
    /**
     * With one row, every slot index from 0 to 4 lands on row 0.
     */
    private static final int MAX_NUM_TRACK_ROWS = 1;
    private static final int MAX_NUM_TACKS = 5;
    private static final int MAX_NUM_TRACK_COLUMNS = MAX_NUM_TACKS;

    protected Paint strokePaint;
    protected float radius;
    protected float margin;
    /**
     * One fill paint per color, in the order given to setColors.
     */
    private final List<Paint> colors = new ArrayList<Paint>();

    public TrackColorCircles(Context context) {
        super(context);
    }

    public TrackColorCircles(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TrackColorCircles(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void addColor(int color) {
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        colors.add(paint);
    }

    /**
     * Fills the circle with the slot's own color, then draws the outline on top at the same center
     * and radius.
     */
    private void drawCircle(Canvas canvas, int index, float radius) {
        float[] center = getCircleCenter(index, canvas.getWidth());
        strokePaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawCircle(center[0], center[1], radius, colors.get(index));
        canvas.drawCircle(center[0], center[1], radius, strokePaint);
    }

    private void drawPlus(Canvas canvas, float radius, int index) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = options.outHeight = ((int) radius) * 2;
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_row_tracks_more, options);

        ColorFilter filter = new PorterDuffColorFilter(getResources().getColor(R.color.row_icon_secondary), PorterDuff.Mode.SRC_IN);
        Paint paint = new Paint();
        paint.setColorFilter(filter);

        float[] center = getCircleCenter(index, canvas.getWidth());
        // Shifts the center to the bitmap's top-left corner so the icon is centered on the slot;
        // the halves use integer division.
        center[0] -= icon.getWidth()/2;
        center[1] -= icon.getHeight()/2;
        canvas.drawBitmap(icon, center[0], center[1], paint);
    }

    /**
     * Returns null for index 5 or more; onDraw passes only indices 0 to 4.
     */
    private float[] getCircleCenter(int index, int width) {
        if(index >= MAX_NUM_TRACK_COLUMNS) return null;

        int rowIndex = index / MAX_NUM_TRACK_COLUMNS;

        // Integer math: width 401 gives 1203/4 = 300.
        final float rightPadding = width * 3/4;
        // Slots step left by three radii, leaving one radius of gap. With width 400 and radius 8,
        // slot 2 is at x = 300 - 2*8*3 = 252 and y = 8, as rowIndex is 0.
        return new float[] { rightPadding - index*radius*3, radius + rowIndex*(radius*2+margin) };
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Beyond five colors, only colors 1 to 4 get circles; slot 0 holds the icon.
        if(colors.size() > MAX_NUM_TACKS) {
            for(int index=0, max=MAX_NUM_TACKS-1; index < max; ++index) {
                drawCircle(canvas, 1+index, radius);
            }
            drawPlus(canvas, radius, 0);
        } else {
            for(int index=0, max=colors.size(); index < max; ++index) {
                drawCircle(canvas, index, radius);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
      super.onSizeChanged(w, h, oldw, oldh);
        // Radius is a fixed dimension, not derived from the new size; margin equals it.
        radius = getContext().getResources().getDimension(R.dimen.schedule_track_circle_radius);
        margin = radius;

        strokePaint = new Paint();
        // Translucent black: alpha 0x1A on black.
        strokePaint.setColor(0x1A000000);
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(getResources().getDimension(R.dimen.base_keyline_width));
    }

    /**
     * Each element is unboxed in addColor, so a null element throws.
     */
    public void setColors(List<Integer> newColors) {
        colors.clear();

        for(Integer c : newColors) {
            addColor(c);
        }

        invalidate();
    }
}
