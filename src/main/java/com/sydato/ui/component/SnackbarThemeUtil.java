/*
 * Recolors a Snackbar with the highlight colors: the highlight background for the bar, and the
 * highlight main text color for both the message and the action.
 */
package com.sydato.ui.component;

import android.content.Context;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.sydato.ui.R;
import com.sydato.ui.util.AppThemeUtil;

public class SnackbarThemeUtil {


    public static void themeSnackbar(Context context, Snackbar snackbar) {
        
        int bgColor = AppThemeUtil.getColor(context, R.color.highlight_bgd);
        int textColor = AppThemeUtil.getColor(context, R.color.highlight_text_main);

        // background color
        snackbar.getView().setBackgroundColor(bgColor);

        // text action color
        snackbar.setActionTextColor(textColor);

        // main text color
        TextView tv = snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
        // The message TextView is found by the Material library's snackbar_text id inside the
        // bar's view.
        tv.setTextColor(textColor);
    }

}
