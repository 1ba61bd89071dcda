/*
 * Paints the whole view except a centred circle, using a path whose inverse fill type turns the
 * circle into the unpainted hole. The circle is rebuilt whenever the size changes, with a radius
 * of half the shorter side, and the path is drawn in onDraw.
 */
package com.sydato.android.app.activity.tour;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.sydato.android.R;
import com.sydato.ui.util.AppThemeUtil;

/** Covers everything but a centred circle in the page's background colour, so the map beneath shows as a disc. */
public class CircularMaskView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mask = new Path();

    public CircularMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(AppThemeUtil.getColor(context, R.color.navbar_bgd));
        // INVERSE_WINDING fills everything outside the path, so the circle added later stays
        // unpainted.
        mask.setFillType(Path.FillType.INVERSE_WINDING);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mask.reset();
        // For example, a 400×300 view gets a circle centred at (200,150) with radius 150, touching
        // the top and bottom edges.
        mask.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(mask, paint);
    }

    public void cleanup() {
        // Empties the path; only the next onSizeChanged adds the circle back.
        mask.reset();
    }
}
