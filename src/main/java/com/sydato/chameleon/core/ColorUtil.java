/*
 * Color arithmetic on packed ARGB ints through android.graphics.Color. processColor picks an
 * operation by Mode: shift red, green and blue up or down, choose the direction by isBright, or
 * scale alpha. The isPercent variants turn a 0-1 fraction into channel units before delegating to
 * the two-argument forms, which clamp each channel to 0-255 and keep alpha.
 */
package com.sydato.chameleon.core;

import android.graphics.Color;

import androidx.annotation.ColorInt;
import androidx.core.graphics.ColorUtils;

import com.sydato.chameleon.Mode;

public class ColorUtil {

    /**
     * Given an alpha factor and a base color, returns a new color with the scaled alpha embedded
     * @param factor multiplier applied to the base color's alpha
     */
    public static int adjustAlpha(@ColorInt int baseColor, float factor) {
        // A zero factor yields fully transparent black instead of keeping the red, green and blue
        // values.
        if (factor == 0f){
            return Color.argb(0,0,0,0);
        } else {
            // Alpha is scaled and rounded, e.g. alpha 200 with factor 0.5 gives 100; the color
            // channels are kept.
            int alpha = Math.round(Color.alpha(baseColor) * factor);
            return Color.argb(alpha, Color.red(baseColor), Color.green(baseColor), Color.blue(baseColor));
        }
    }

    /**
     * Given an alpha and a base color, returns a new color with a new alpha embedded
     * @param alpha the alpha to set, 0-255
     * */
    public static int applyAlpha(int color, int alpha) {
        // As in adjustAlpha, zero alpha drops the color channels as well.
        if (alpha == 0) {
            return Color.argb(0, 0, 0, 0);
        } else {
            return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
        }
    }

    /**
     * Darkens the provided color by scaling its red, green and blue channels
     * @param color int representing color in range 0-MAX
     * @param darkenValue float representing amount of color to take away ranging 0 - 1.0
     *
     */
    public static int darken(@ColorInt int color, float darkenValue) {
        int alpha = Color.alpha(color);
        int red =  Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);

        // Channels shrink in proportion and are truncated, e.g. red 200 with darkenValue 0.25
        // gives 150; the max keeps a value above 1 from producing negatives.
        int outRed = (int)Math.max(red * (1 - darkenValue), 0f);
        int outGreen = (int) Math.max(green * (1 - darkenValue), 0f);
        int outBlue = (int) Math.max(blue * (1 - darkenValue), 0f);
        return Color.argb(alpha, outRed, outGreen, outBlue);
    }

    public static int darkenColorByAmount(@ColorInt int color, float amount) {
        // Subtracts the same absolute amount from each channel, floored at 0, e.g. amount 30 turns
        // red 100 into 70 and blue 20 into 0.
        int red = (int)Math.max(Color.red(color) - amount, 0f);
        int green = (int)Math.max(Color.green(color) - amount, 0f);
        int blue = (int)Math.max(Color.blue(color) - amount, 0f);
        return  Color.argb(Color.alpha(color), red, green, blue);
    }

    public static int darkenColorByAmount(@ColorInt int color, float amount, boolean isPercent) {
        if(isPercent) {
            // Here percent means a 0-1 fraction, so 0.1 becomes 25.5 channel units.
            amount = amount * 255.0f;
        }
        return darkenColorByAmount(color, amount);
    }

    /**
     * Process the color for a given mode
     */
    public static int processColor(int baseColor, Mode mode, float factor) {
        // For every shifting mode the factor is a 0-1 fraction of 255; for ALPHA it is a
        // multiplier. NONE reaches the default and is returned unchanged.
        switch (mode) {
            case AUTO: {
                return lightenOrDarkenColorByAmount(baseColor, factor, true);
            }
            case AUTO_INVERTED: {
                return lightenOrDarkenColorByAmountInverted(baseColor, factor, true);
            }
            case DARKEN: {
                return darkenColorByAmount(baseColor, factor, true);
            }
            case LIGHTEN: {
                return lightenColorByAmount(baseColor, factor, true);
            }
            case ALPHA: {
                return adjustAlpha(baseColor, factor);
            }
            default: {
                return baseColor;
            }
        }
    }

    public static int stripAlpha(@ColorInt int color) {
        // Color.rgb sets alpha to 255, so the result is fully opaque.
        return Color.rgb(Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Maps a 0-100 percent to 0-255 by truncation, e.g. 50 gives 127 from 127.5; inputs at or
     * above 100 become 255.
     */
    public static int percentTo255Scale(float percent) {
        int value;
        // check for 100 and return max
        if (percent >= 100.0f) {
            value = 255;
        } else {
            // scale the percent to the 0-255 range
            value = (int)(percent / 100.0d * 255.0d);
        }
        return value;
    }

    public static int lightenColorByAmount(@ColorInt int color, float amount) {
        // Adds the amount to each channel, capped at 255, and keeps alpha.
        int red = (int)Math.min(Color.red(color) + amount, 255f);
        int green = (int)Math.min(Color.green(color) + amount, 255f);
        int blue = (int)Math.min(Color.blue(color) + amount, 255f);
        return  Color.argb(Color.alpha(color), red, green, blue);
    }

    public static int lightenColorByAmount(@ColorInt int color, float amount, boolean isPercent) {
        if(isPercent) {
            amount = amount * 255.0f;
        }
        return lightenColorByAmount(color, amount);
    }

    public static int lightenOrDarkenColorByAmount(@ColorInt int color, float amount, boolean isPercent) {

        if(isPercent) {
            amount = amount * 255.0f;
        }

        return lightenOrDarkenColorByAmount(color, amount);
    }

    public static int lightenOrDarkenColorByAmount(@ColorInt int color, float amount) {
        int returnColor = color;

        // Bright colors are darkened and dark ones lightened, so the shift moves away from
        // whichever end the color is near.
        if(isBright(color)){
            returnColor = ColorUtil.darkenColorByAmount(color, amount);
        } else {
            returnColor = ColorUtil.lightenColorByAmount(color, amount);
        }

        return returnColor;
    }

    public static int lightenOrDarkenColorByAmountInverted(@ColorInt int color, float amount, boolean isPercent) {
        if(isPercent) {
            amount = amount * 255.0f;
        }

        return lightenOrDarkenColorByAmountInverted(color, amount);
    }

    public static int lightenOrDarkenColorByAmountInverted(@ColorInt int color, float amount) {
        int returnColor = color;

        // Works opposite to lightenOrDarkenColorByAmount: bright colors get lighter and dark ones
        // darker.
        if(isBright(color)){
            returnColor = ColorUtil.lightenColorByAmount(color, amount);
        } else {
            returnColor = ColorUtil.darkenColorByAmount(color, amount);
        }

        return returnColor;
    }

    public static boolean isBright(@ColorInt int backgroundColor) {
        // Luminance runs from 0 for black to 1 for white; exactly 0.5 counts as not bright.
        return ColorUtils.calculateLuminance(backgroundColor) > 0.5;
    }
}
