/*
 * Reads facts about the screen: its orientation, whether its density is extra-high or more, the
 * default display and a view's position on the screen. dpToPx forwards to DimensionUtil.
 */
package com.sydato.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

public class DisplayUtil {

    public static int dpToPx(Context context, int dp) {
        // The int is widened to a float, so the results match DimensionUtil.dpToPx.
        return DimensionUtil.dpToPx(context, dp);
    }

    /** Configuration.ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE. */
    public static int getScreenOrientation() {
        // Reads the system resources, so no context is needed.
        return Resources.getSystem().getConfiguration().orientation;
    }

    public static boolean isXHighDensityDisplay(Context context) {
        // DENSITY_XHIGH is 320 dpi, so this is true for xhdpi and denser screens.
        return context.getResources().getDisplayMetrics().densityDpi >= DisplayMetrics.DENSITY_XHIGH;
    }

    public static Display getDisplay(Context context) {
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }

    /** The view's top-left corner on the screen, {x, y}. */
    public static int[] getAbsoluteViewCoords(View view) {
        int[] coords = new int[2];
        // Fills coords with x at index 0 and y at index 1, in screen pixels.
        view.getLocationOnScreen(coords);
        return coords;
    }
}
