package com.sydato.ui.util;

import android.graphics.Color;

import androidx.annotation.ColorInt;

/**
 * The app's color arithmetic: chameleon's, plus brightness scaling and whole-percent alpha
 */
public class ColorUtil extends com.sydato.chameleon.core.ColorUtil {

    /**
     * Scales the brightness (HSV value) of the color, e.g. 0.5 for half as bright, 1.5 for half again as bright
     */
    public static int adjustBrightness(@ColorInt int color, float factor) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Capped at 1, the top of the HSV value range, so a factor above 1 cannot push past full
        // brightness. Alpha is carried over unchanged.
        hsv[2] = Math.min(hsv[2] * factor, 1f);
        return Color.HSVToColor(Color.alpha(color), hsv);
    }

    /**
     * @param percent 0-100
     * @return the percent on the 0-255 scale of a color channel
     */
    public static int percentTo255Scale(int percent) {
        return percentTo255Scale((float) percent);
    }
}
