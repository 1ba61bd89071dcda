/*
 * Loads drawables from resource ids and tints them. Color resource ids are resolved through
 * AppThemeUtil.getColor, so themed activities receive theme colors. Each tinting overload ends in
 * tint(Drawable, int), which mutates the drawable before applying a SRC_IN color filter, so the
 * change does not spread to other drawables loaded from the same resource. Vector drawables are
 * built with VectorDrawableCompat, either directly or as a fallback when normal loading fails.
 */
package com.sydato.ui.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

public class DrawableUtil {

    /**
     * Passing a null color id leaves the vector drawable untinted.
     */
    public static VectorDrawableCompat createVectorDrawable(@NonNull Context context, @DrawableRes int resId) {
        return createVectorDrawable(context, resId, null);
    }

    /**
     * If ContextCompat cannot load the id and throws NotFoundException, this retries by inflating
     * it as a compat vector drawable.
     */
    private static Drawable getDrawable(Context context, @DrawableRes int resId) {
        try {
            return ContextCompat.getDrawable(context, resId);
        } catch (Resources.NotFoundException e) {
            return VectorDrawableCompat.create(context.getResources(), resId, null);
        }
    }

    public static Drawable tint(Context context, @DrawableRes int resId, @ColorRes int colorId) {
        return tint(getDrawable(context, resId), AppThemeUtil.getColor(context, colorId));
    }

    public static Drawable tintColorInt(Context context, @DrawableRes int resId, @ColorInt int colorInt) {
        return tint(getDrawable(context, resId), colorInt);
    }

    public static VectorDrawableCompat createVectorDrawable(
            @NonNull Context context,
            @DrawableRes int resId,
            @Nullable @ColorRes Integer colorId) {

        VectorDrawableCompat drawable = VectorDrawableCompat.create(context.getResources(), resId, null);

        // A null colorId skips tinting. Any non-null id goes through AppThemeUtil, so themed
        // activities get theme colors.
        if (colorId != null) {
            drawable.setTint(AppThemeUtil.getColor(context, colorId));
        }

        return drawable;
    }

    public static Drawable tint(Context context, Drawable drawable, @ColorRes int colorId) {
        return tint(drawable, AppThemeUtil.getColor(context, colorId));
    }

    public static Drawable tintColorInt(Drawable drawable, @ColorInt int colorInt) {
        return tint(drawable, colorInt);
    }

    public static Drawable tint(Drawable drawable, @ColorInt int colorInt) {
        // A null drawable is returned as null without any filtering.
        if (drawable != null) {
            // mutate() gives this drawable its own state, so the filter does not reach other
            // drawables sharing the same resource. SRC_IN keeps the drawable's alpha shape and
            // replaces every visible pixel's color with colorInt.
            drawable.mutate().setColorFilter(colorInt, PorterDuff.Mode.SRC_IN);
        }
        return drawable;
    }

}
