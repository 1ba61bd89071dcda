/*
 * Builds placeholder avatar drawables. The first letter of the input is drawn on a background
 * colour derived from a hash of the whole string, and the text colour is chosen by the
 * background's brightness.
 */
package com.sydato.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.sydato.ui.util.DrawableUtil;

public class AvatarPlaceholderDrawer {

    public static Drawable createAvatar(Context context, String input) {
        // Null or empty input gets the anonymous avatar. This guard is also what stops
        // getFirstCharacter from being called with an empty string.
        if (TextUtils.isEmpty(input)) {
            return DrawableUtil.createVectorDrawable(context, R.drawable.ic_anon_avatar);
        } else {
            String letter = getFirstCharacter(input);
            int backgroundColor = AvatarPlaceholderDrawer.getBackgroundColor(input);
            return createAvatar(context, letter, backgroundColor);
        }
    }

    public static int getBackgroundColor(String input) {
        int hue;
        if(input == null) {
            return Color.WHITE;
        } else {
            int i = 0;

            // Computes hue = hue*31 + char with int overflow wrapping. For "ab": 97, then 98 +
            // 97*31 = 3105 (0xC21).
            for(hue = 0; i < input.length(); ++i) {
                hue = input.charAt(i) + (hue << 5) - hue;
            }

            String color = "#";

            // Takes the low three bytes, lowest first, each padded to two hex digits. For 0xC21
            // that gives 21, 0C, 00, so the colour is "#210C00", which is always opaque.
            for(i = 0; i < 3; ++i) {
                String clr = "00" + Integer.toHexString(hue >> i * 8 & 255);
                color = color + clr.substring(clr.length() - 2, clr.length());
            }

            return android.graphics.Color.parseColor(color);
        }
    }

    public static String getFirstCharacter(String input) {
        // Throws on an empty string, and uses the default locale for upper-casing.
        String letter = input.substring(0, 1).toUpperCase();
        return letter;
    }

    public static int getTextColor(Context context, int backgroundColor) {
        // Weights the channels 299/587/114 to get perceived brightness. Averages above 160 on the
        // 0–255 scale count as bright and get the dark text colour.
        float total = android.graphics.Color.red(backgroundColor) * 299.0F + android.graphics.Color.green(backgroundColor) * 587.0F + android.graphics.Color.blue(backgroundColor) * 114.0F;
        boolean bright = false;

        if (total / 1000.0F > 160.0F) {
            bright = true;
        }

        return ContextCompat.getColor(context,
          bright ? R.color.avatar_color_dark : R.color.avatar_color_light
        );
    }

    public static Drawable createAvatar(Context context, String letter, int backgroundColor) {
        return new AvatarPlaceholderDrawable(letter, backgroundColor, context);
    }

    public static Drawable createAvatar(Context context, String letter, int backgroundColor, int initialByScale) {
        return new AvatarPlaceholderDrawable(letter, backgroundColor, initialByScale, context);
    }

}
