/*
 * AppCompatSpinner subclass, marked as replacing it. Every constructor forwards unchanged. The
 * class adds setPopupBackgroundColor, which builds a rounded, solid-color drawable for the
 * dropdown popup, using the corner radius from R.dimen.base_corner_radius.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;

import com.sydato.chameleon.ReplacesView;
import com.sydato.ui.R;

@ReplacesView(viewClass = AppCompatSpinner.class)
public class GBAppCompatSpinner extends AppCompatSpinner {
    public GBAppCompatSpinner(Context context) {
        super(context);
    }

    public GBAppCompatSpinner(Context context, int mode) {
        super(context, mode);
    }

    public GBAppCompatSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBAppCompatSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GBAppCompatSpinner(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int mode) {
        super(context, attrs, defStyleAttr, mode);
    }

    public GBAppCompatSpinner(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int mode, @Nullable Resources.Theme popupTheme) {
        super(context, attrs, defStyleAttr, mode, popupTheme);
    }

    /**
     * Each call builds a new ShapeDrawable and installs it through setPopupBackgroundDrawable, so
     * it replaces any earlier popup background.
     */
    public void setPopupBackgroundColor(@ColorInt int color) {
        // getDimension converts the dimension resource to pixels for the current display density,
        // so the radius is already in pixels.
        float radius = getResources().getDimension(R.dimen.base_corner_radius);
        // RoundRectShape needs eight values: an x and a y radius for each of the four corners.
        // Example: a radius of 12 px gives all eight entries as 12, which rounds every corner by
        // 12 px in both directions.
        float[] radii = new float[] { radius, radius, radius, radius, radius, radius, radius, radius };

        // With null for both the inset and the inner radii, the shape has no inner cut-out, so the
        // whole rounded rectangle is filled.
        final ShapeDrawable background = new ShapeDrawable(
                new RoundRectShape(radii, null, null)
        );
        // The color goes on the drawable's paint because a ShapeDrawable fills its shape with that
        // paint.
        background.getPaint().setColor(color);
        setPopupBackgroundDrawable(background);
    }

}
