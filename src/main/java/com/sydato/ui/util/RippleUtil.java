/*
 * Builds a touch-feedback background for a view and sets it. The public overloads fill in defaults
 * and funnel into the nine-argument setBackgroundCompat, which asks getBackgroundCompat for the
 * drawable. That method picks a base (the given ShapeDrawableWithBorder, layer 1 of the given
 * LayerDrawable, or a new GradientDrawable) and colors it. It then wraps the base in a
 * RippleDrawable on API 21 and up, or in a pressed/normal StateListDrawable below that. A passed
 * shape or layer drawable is recolored in place, and -1 for cornerRadius, strokeWidth or
 * rippleColor means not given.
 */
package com.sydato.ui.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.View;

import com.sydato.ui.R;
import com.sydato.ui.component.ShapeDrawableWithBorder;

public class RippleUtil {

    public static void setBackgroundCompat(final View view,
                                           final int backgroundColor,
                                           final int borderColor,
                                           final int rippleColor,
                                           final float cornerRadius,
                                           final int strokeWidth){
        // Plain-color form: no shape or layer drawable is supplied, so a new GradientDrawable is
        // built with the given radius and stroke, and an alpha factor of 1.0f leaves the colors
        // unchanged.
        setBackgroundCompat(view, null, null, backgroundColor, borderColor, rippleColor, cornerRadius, strokeWidth, 1.0f);
    }


    public static void setBackgroundCompat(final View view,
                                           final ShapeDrawableWithBorder shapeDrawableWithBorder,
                                           final int backgroundColor,
                                           final int rippleColor) {
        // The border color repeats the background color, and the -1 radius and stroke skip both
        // settings, so the shape gets no border.
        setBackgroundCompat(view, shapeDrawableWithBorder, null, backgroundColor, backgroundColor, rippleColor, -1.0f, -1, 1.0f);
    }

    public static void setBackgroundCompat(final View view,
                                           final LayerDrawable layerDrawable,
                                           final int backgroundColor,
                                           final int rippleColor) {
        // Same defaults as the shape overload, applied to the ShapeDrawableWithBorder at index 1
        // of the layer drawable.
        setBackgroundCompat(view, null, layerDrawable, backgroundColor, backgroundColor, rippleColor, -1.0f, -1, 1.0f);
    }

    public static void setBackgroundCompat(final View view,
                                           final ShapeDrawableWithBorder shapeDrawableWithBorder,
                                           final LayerDrawable layerDrawable,
                                           final int backgroundColor, // color property ROOT for derived colors
                                           final int borderColor,
                                           final int rippleColor,
                                           final float cornerRadius,
                                           final int strokeWidth,
                                           final float cornerRadiusAlpha) {
        final Drawable drawable = getBackgroundCompat(view.getContext(), shapeDrawableWithBorder, layerDrawable, backgroundColor, borderColor, rippleColor, cornerRadius, strokeWidth, cornerRadiusAlpha);

        // Below LOLLIPOP the older setBackgroundDrawable call is used.
        if(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
            view.setBackground(drawable);
        }else{
            view.setBackgroundDrawable(drawable);
        }
    }

    private static Drawable getBackgroundCompat(final Context context,
                                                ShapeDrawableWithBorder shapeDrawableWithBorder,
                                                LayerDrawable layerDrawable,
                                                final int backgroundColor, // color property ROOT for derived colors
                                                int borderColor,
                                                int rippleColor,
                                                float cornerRadius,
                                                int strokeWidth,
                                                float cornerRadiusAlpha) {
        Drawable returnDrawable;

        // A ripple color of -1 is derived from the background: a bright background gets a mostly
        // transparent black ripple, a dark one a half transparent white.
        if (rippleColor == -1){
            rippleColor = context.getResources().getColor(ColorUtil.isBright(backgroundColor) ? R.color.mostly_trans_black : R.color.half_trans_white);
        }

        int backgroundColorAlpha = backgroundColor;
        int borderColorAlpha = borderColor;
        int rippleColorAlpha = rippleColor;

        // A factor other than 1.0f is passed through ColorUtil.adjustAlpha for background, border
        // and ripple alike, so all three change together.
        if (cornerRadiusAlpha != 1.0f){
            backgroundColorAlpha = ColorUtil.adjustAlpha(backgroundColor, cornerRadiusAlpha);
            borderColorAlpha = ColorUtil.adjustAlpha(borderColor, cornerRadiusAlpha);
            rippleColorAlpha = ColorUtil.adjustAlpha(rippleColor, cornerRadiusAlpha);
        }

        if (shapeDrawableWithBorder != null) {
            shapeDrawableWithBorder.getPaint().setColor(backgroundColorAlpha);

            // Also provide border if user requested it
            if (strokeWidth != -1) {
                shapeDrawableWithBorder.setStrokeWidth(strokeWidth);
                shapeDrawableWithBorder.setStrokeColor(borderColorAlpha);
            }

            returnDrawable = shapeDrawableWithBorder;
        } else if (layerDrawable != null){
            // Requires at least two layers with a ShapeDrawableWithBorder at index 1; any other
            // drawable there throws a ClassCastException on the cast.
            ShapeDrawableWithBorder shapeDrawableWithBorderInLayerDrawable = (ShapeDrawableWithBorder) layerDrawable.getDrawable(1); // assume it's index 1
            shapeDrawableWithBorderInLayerDrawable.getPaint().setColor(backgroundColorAlpha);

            // Also provide border if user requested it
            if (strokeWidth != -1){
                shapeDrawableWithBorderInLayerDrawable.setStrokeWidth(strokeWidth);
                shapeDrawableWithBorderInLayerDrawable.setStrokeColor(borderColorAlpha);
            }

            returnDrawable = layerDrawable;
        } else {
            // Fallback base: a rectangle whose radius and stroke are applied only when not -1;
            // e.g. radius 8f and stroke 2 give rounded corners and a 2 px outline in the border
            // color.
            final GradientDrawable solidColorDrawable = new GradientDrawable();

            solidColorDrawable.setShape(GradientDrawable.RECTANGLE);

            if (cornerRadius != -1) {
                solidColorDrawable.setCornerRadius(cornerRadius);
            }

            solidColorDrawable.setColor(backgroundColorAlpha);

            if (strokeWidth != -1) {
                solidColorDrawable.setStroke(strokeWidth, borderColorAlpha);
            }

            returnDrawable = solidColorDrawable;
        }


        // On API 21 and up the ripple uses the alpha-adjusted ripple color over the base; only the
        // shapeDrawableWithBorder path passes a mask, the others pass null.
        if(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
            // Use built in RippleDrawable feature
            return new RippleDrawable(ColorStateList.valueOf(rippleColorAlpha), returnDrawable, shapeDrawableWithBorder);
        }

        // Create a pressed state to emulate the ripple effect
        // Make a copy of the drawable to allow changing the color of the copy without affecting the base drawable
        final Drawable pressedDrawable = returnDrawable.getConstantState().newDrawable();

        // Below API 21 the pressed look is a copy of the base, darkened when the background is
        // bright and lightened when it is dark, by the button_pressed_lighten_darken_amount
        // dimension.
        final float lightenDarkenAmount = context.getResources().getDimension(R.dimen.button_pressed_lighten_darken_amount);
        final int darker = ColorUtil.darkenColorByAmount(backgroundColorAlpha, lightenDarkenAmount, true);
        final int lighter = ColorUtil.lightenColorByAmount(backgroundColorAlpha, lightenDarkenAmount, true);

        // mutate() gives the copy its own state, so changing its color leaves returnDrawable as it
        // was; a copy of any other drawable type keeps the base color, so pressing shows no
        // change.
        if (pressedDrawable instanceof ShapeDrawable){
            Paint paint = ((ShapeDrawable)pressedDrawable.mutate()).getPaint();
            paint.setColor(ColorUtil.isBright(backgroundColorAlpha) ? darker : lighter);
        } else if (pressedDrawable instanceof GradientDrawable){
            GradientDrawable drawable = (GradientDrawable)pressedDrawable.mutate();
            drawable.setColor(ColorUtil.isBright(backgroundColorAlpha) ? darker : lighter);
        }

        final StateListDrawable stateListDrawable = new StateListDrawable();

        // A StateListDrawable uses the first state set that matches, so the pressed entry must
        // come before the empty catch-all, which matches every state; in reverse order the pressed
        // look would never appear.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        stateListDrawable.addState(new int[]{}, returnDrawable);

        return stateListDrawable;
    }
}
