/*
 * Paints the edit text's background itself, using an inner drawable. That drawable fills a box
 * with rounded top corners in a colour shifted from a reference colour. It then draws an underline
 * along the bottom, whose colour and thickness depend on focus. The drawable reads the outer
 * view's three colour fields at draw time. So each setter only stores a colour and invalidates the
 * drawable, and focus changes invalidate it too. The colours start from the app theme.
 */
package com.sydato.ui.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import com.sydato.ui.R;
import com.sydato.ui.util.AppThemeUtil;
import com.sydato.ui.util.ColorUtil;

/**
 * A filled text field: a box a little lighter or darker than the color behind it, with an underline
 * that takes the activated color while the field has focus
 */
public class TextFieldBoxEditText extends AppCompatEditText {

    /**
     * The amount passed to ColorUtil.lightenOrDarkenColorByAmount to derive the box fill from the
     * reference colour.
     */
    private static final float BOX_LIGHTEN_OR_DARKEN = 0.06f;

    @ColorInt private int backgroundReferenceColor;
    @ColorInt private int underlineColorNormal;
    @ColorInt private int underlineColorActivated;

    private final BoxDrawable box = new BoxDrawable();

    public TextFieldBoxEditText(Context context, AttributeSet attrs) {
        this(context, attrs, androidx.appcompat.R.attr.editTextStyle);
    }

    public TextFieldBoxEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        backgroundReferenceColor = AppThemeUtil.getColor(context, R.color.app_bgd);
        underlineColorNormal = AppThemeUtil.getColor(context, R.color.app_bgd_icon_secondary);
        underlineColorActivated = AppThemeUtil.getColor(context, R.color.app_bgd_icon_primary);

        // The padding read here is put back right after setBackground, so the text keeps the inset
        // from its style or attributes whatever the background change does to padding.
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = getPaddingRight();
        int bottom = getPaddingBottom();
        setBackground(box);
        setPadding(left, top, right, bottom);
    }

    public void setBackgroundReferenceColor(@ColorInt int color) {
        backgroundReferenceColor = color;
        box.invalidateSelf();
    }

    public void setUnderlineColorNormal(@ColorInt int color) {
        underlineColorNormal = color;
        box.invalidateSelf();
    }

    public void setUnderlineColorActivated(@ColorInt int color) {
        underlineColorActivated = color;
        box.invalidateSelf();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        box.invalidateSelf();
    }

    private class BoxDrawable extends Drawable {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();

        @Override
        public void draw(@NonNull Canvas canvas) {
            Rect bounds = getBounds();
            float density = getResources().getDisplayMetrics().density;
            float radius = getResources().getDimension(R.dimen.base_corner_radius);
            // Eight radii as x/y pairs for the top-left, top-right, bottom-right and bottom-left
            // corners. Only the top corners are rounded, so the bottom edge stays square under the
            // underline.
            float[] topCorners = {radius, radius, radius, radius, 0, 0, 0, 0};

            path.reset();
            path.addRoundRect(new RectF(bounds), topCorners, Path.Direction.CW);
            paint.setColor(ColorUtil.lightenOrDarkenColorByAmount(backgroundReferenceColor, BOX_LIGHTEN_OR_DARKEN, true));
            canvas.drawPath(path, paint);

            // Focus is read at draw time, and onFocusChanged invalidates so this is evaluated
            // again. At density 3.0 the underline is 3 px unfocused and 6 px focused, drawn inside
            // the bounds at the bottom edge.
            boolean activated = isFocused();
            float underline = (activated ? 2 : 1) * density;
            paint.setColor(activated ? underlineColorActivated : underlineColorNormal);
            canvas.drawRect(bounds.left, bounds.bottom - underline, bounds.right, bounds.bottom, paint);
        }

        /**
         * Alpha and the colour filter go to the single paint used for both the box and the
         * underline.
         */
        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
