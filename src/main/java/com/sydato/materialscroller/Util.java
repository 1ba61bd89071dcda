/*
 * Package-private helpers: a dp to pixel conversion, the theme's resolved accent colour, and a
 * brightness test on a colour.
 */
package com.sydato.materialscroller;

import android.content.Context;
import android.util.TypedValue;

import androidx.annotation.ColorInt;
import androidx.core.graphics.ColorUtils;

class Util {

    static int dpToPx(Context context, float dp) {
        // The result is rounded to the nearest pixel; for example, 4 dp at density 1.5 gives 6 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    @ColorInt
    static int getThemeColorAccent(Context context) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(androidx.appcompat.R.attr.colorAccent, value, true);
        return value.data;
    }

    static boolean isBright(@ColorInt int color) {
        return ColorUtils.calculateLuminance(color) > 0.5;
    }
}
