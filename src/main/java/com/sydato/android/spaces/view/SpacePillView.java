/*
 * Draws a pill-shaped label with a space's name, a small spaces icon at its start and a 1dp
 * outline that the view paints itself. The constructor colors the icon, text and outline with
 * layer_icon_secondary and sets 13sp text with 4dp vertical and 8dp horizontal padding. applyTheme
 * replaces these colors with the theme's LAYER_ICON_SECONDARY and draws the outline at half alpha.
 * onMeasure and onSizeChanged keep the outline rect and radius in step with the size, and onDraw
 * strokes the outline before the text is drawn over it.
 */
package com.sydato.android.spaces.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.sydato.android.R;
import com.sydato.models.Subspace;
import com.sydato.models.ThemeColor;
import com.sydato.persistence.Space;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.AppThemeUtil;
import com.sydato.ui.util.ColorUtil;
import com.sydato.ui.util.DrawableUtil;
import com.sydato.util.DimensionUtil;

public class SpacePillView extends AppCompatTextView implements AppThemeThemeable {

    private Paint borderPaint;
    private RectF bounds;
    private float strokeWidth;
    private float radius;

    public SpacePillView(Context context, AttributeSet attrs) {
        super(context, attrs);

        Drawable group = DrawableUtil.tint(
            context,
            DrawableUtil.createVectorDrawable(context, R.drawable.ic_spaces_filled_small),
            R.color.layer_icon_secondary
        );
        setCompoundDrawablesRelativeWithIntrinsicBounds(group, null, null, null);
        setCompoundDrawablePadding(DimensionUtil.dpToPx(context, 4));

        int secondaryColor = AppThemeUtil.getColor(context, R.color.layer_icon_secondary);
        setTextColor(secondaryColor);
        strokeWidth = DimensionUtil.dpToPx(context, 1);

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(secondaryColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(strokeWidth);

        bounds = new RectF();
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f);
        int interiorVerticalPadding = DimensionUtil.dpToPx(context, 4);
        int interiorHorizontalPadding = DimensionUtil.dpToPx(context, 8);
        setPadding(
            interiorHorizontalPadding,
            interiorVerticalPadding,
            interiorHorizontalPadding,
            interiorVerticalPadding
        );

        // Stays 0, giving square corners, until a measure or a size change sets it from the
        // height.
        radius = 0;

        setGravity(Gravity.CENTER);
    }

    @Override
    public void applyTheme(AppTheme appTheme) {
        int color = appTheme.get(ThemeColor.LAYER_ICON_SECONDARY);
        VectorDrawableCompat drawable = DrawableUtil.createVectorDrawable(
            getContext(),
            R.drawable.ic_spaces_filled_small
        );
        // A new drawable is created and tinted here, so the icon tinted in the constructor is not
        // reused.
        drawable.setTint(color);
        setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
        setTextColor(color);

        borderPaint.setColor(ColorUtil.adjustAlpha(color, 0.5f));

        // Makes onDraw run again so the outline picks up the new paint color.
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRoundRect(bounds, radius, radius, borderPaint);

        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);

        // getWidth and getHeight hold the last laid-out size here, which is 0 before the first
        // layout; onSizeChanged below then supplies the real size.
        radius = getHeight() / 2f;
        bounds.set(
            strokeWidth / 2f,
            strokeWidth / 2f,
            getWidth() - (strokeWidth / 2f),
            getHeight() - (strokeWidth / 2f)
        );
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        radius = h / 2f;
        // The rect is inset by half the stroke because a stroke is centered on its path. With a 2
        // px stroke on a 200 x 40 view, the rect runs from 1,1 to 199,39 and the radius is 20, so
        // both ends are full semicircles and the whole line stays inside the view.
        bounds.set(
            strokeWidth / 2f,
            strokeWidth / 2f,
            w - (strokeWidth / 2f),
            h - (strokeWidth / 2f)
        );
    }

    public void setSpace(Space space) {
        setSpace(space.toSubspace());
    }

    public void setSpace(Subspace space) {
        setText(space.getName());
    }
}
