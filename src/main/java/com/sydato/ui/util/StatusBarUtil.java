package com.sydato.ui.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.sydato.ui.R;

public class StatusBarUtil {
    /**
     * Lint cannot see that SdkUtil.isLollipop() guards the API 21 window calls.
     */
    @SuppressLint("NewApi")
    public static void configureStatusBar(Activity activity) {
        // if the status bar is translucent already, then there's nothing to configure
        if (isTranslucentStatus(activity)) {
            // A translucent status bar keeps its color and icon flags untouched.
            return;
        }

        if (SdkUtil.isLollipop()) {

            Window window = activity.getWindow();

            // setStatusBarColor has no effect unless the window draws the system bar backgrounds.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            int colorInt = AppThemeUtil.getColor(activity, R.color.navbar_bgd);

            // Bright colors are darkened slightly, dark colors are lightened slightly
            if (ColorUtil.isBright(colorInt)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // When using lighter statusbar colors, switch to dark status bar icons
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    // 0.02 is only a slight nudge because the icons turn dark. Before API 23 the
                    // 0.5 darkening keeps the light icons readable.
                    colorInt = ColorUtil.darkenColorByAmount(colorInt, 0.02f, true);
                } else {
                    // Light status bar icons are unavailable here, so darken much more
                    colorInt = ColorUtil.darkenColorByAmount(colorInt, 0.5f, true);

                }
            } else {
                colorInt = ColorUtil.lightenColorByAmount(colorInt, 0.02f, true);
            }

            window.setStatusBarColor(colorInt);
        }
    }

    /**
     * Checks to see if the current Activity contains the FLAG_TRANSLUCENT_STATUS flag
     * @param activity
     * @return
     */
    public static boolean isTranslucentStatus(Activity activity){
        // This is a bitmask test, so other window flags do not affect the result.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) == WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
    }

    /**
     * Help to avoid the overhead of android version checks every time
     * @param window
     * @param chameleonStatusBarColor
     */
    public static void setStatusBarColor(@NonNull Window window, @ColorInt int chameleonStatusBarColor) {
        // The light status bar flag exists only from API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.setStatusBarColor(chameleonStatusBarColor);

            // since MARSHMALLOW, a bright status bar color gets the light status bar flag
            // (dark icons), otherwise the default light icons are used
            if (com.sydato.chameleon.core.ColorUtil.isBright(chameleonStatusBarColor)) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                // 0 resets every system UI visibility flag on the decor view, not just the light
                // status bar flag.
                window.getDecorView().setSystemUiVisibility(0);

            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Black since the status bar icons can't be made dark here
            window.setStatusBarColor(Color.BLACK);
        }
    }
}
