/*
 * Tints a ProgressBar replacement from an AppTheme in two separate ChameleonStyleGraph passes: one
 * for the indeterminate drawable and one for the progress drawable. The candidate lists differ.
 * Loader_ChatImage appears only in the first pass, and the two rounded loader styles only in the
 * second, so those styles get one tint and keep the other unchanged. Loader, Loader_Linear and
 * Progress map to the primary app-background icon colour in both passes, and Progress_Small_AppBgd
 * maps to APP_BGD itself.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.sydato.chameleon.ChameleonStyleGraph;
import com.sydato.chameleon.Mode;
import com.sydato.chameleon.R;
import com.sydato.chameleon.ReplacesView;
import com.sydato.chameleon.core.ColorUtil;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

@ReplacesView(viewClass = ProgressBar.class)
public class ChameleonGBProgressBar extends GBProgressBar implements AppThemeThemeable {

    public ChameleonGBProgressBar(Context context) {
        super(context);
    }

    public ChameleonGBProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChameleonGBProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ChameleonGBProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // The tag must be an Integer already; if it is absent, unboxing throws a
        // NullPointerException.
        int styleResId = (Integer) getTag(R.id.chameleon_style);

        // The result is compared with each candidate in turn; if it equals none of them, no
        // indeterminate tint is set.
        int closestParent = ChameleonStyleGraph.INSTANCE.findClosestParent(styleResId, com.sydato.ui.R.style.Loader, com.sydato.ui.R.style.Loader_Linear, com.sydato.ui.R.style.Progress, com.sydato.ui.R.style.Progress_Small_AppBgd,
                com.sydato.ui.R.style.Loader_ChatImage);
        if (closestParent == com.sydato.ui.R.style.Loader) {
            this.setIndeterminateTintList(ColorStateList.valueOf(theme.get(ThemeColor.APP_BGD_ICON_PRIMARY)));
        } else if (closestParent == com.sydato.ui.R.style.Loader_Linear) {
            this.setIndeterminateTintList(ColorStateList.valueOf(theme.get(ThemeColor.APP_BGD_ICON_PRIMARY)));
        } else if (closestParent == com.sydato.ui.R.style.Progress) {
            this.setIndeterminateTintList(ColorStateList.valueOf(theme.get(ThemeColor.APP_BGD_ICON_PRIMARY)));
        } else if (closestParent == com.sydato.ui.R.style.Progress_Small_AppBgd) {
            this.setIndeterminateTintList(ColorStateList.valueOf(theme.get(ThemeColor.APP_BGD)));
        } else if (closestParent == com.sydato.ui.R.style.Loader_ChatImage) {
            // This tint is derived from APP_BGD through processColor with Mode.AUTO and 0.1f, not
            // taken from a theme slot.
            this.setIndeterminateTintList(ColorStateList.valueOf(ColorUtil.processColor(theme.get(ThemeColor.APP_BGD), Mode.AUTO, 0.1f)));
        }

        // A second lookup is needed because this pass uses a different candidate list: it adds the
        // two rounded loader styles and drops Loader_ChatImage.
        closestParent = ChameleonStyleGraph.INSTANCE.findClosestParent(styleResId, com.sydato.ui.R.style.Loader, com.sydato.ui.R.style.Loader_Linear, com.sydato.ui.R.style.Progress, com.sydato.ui.R.style.Progress_Small_AppBgd,
                com.sydato.ui.R.style.Loader_Rounded_NavBar, com.sydato.ui.R.style.Loader_Rounded_ButtonPrimary);
        if (closestParent == com.sydato.ui.R.style.Loader) {
            this.setProgressTintList(ColorStateList.valueOf(theme.get(ThemeColor.APP_BGD_ICON_PRIMARY)));
        } else if (closestParent == com.sydato.ui.R.style.Loader_Linear) {
            this.setProgressTintList(ColorStateList.valueOf(theme.get(ThemeColor.APP_BGD_ICON_PRIMARY)));
        } else if (closestParent == com.sydato.ui.R.style.Progress) {
            this.setProgressTintList(ColorStateList.valueOf(theme.get(ThemeColor.APP_BGD_ICON_PRIMARY)));
        } else if (closestParent == com.sydato.ui.R.style.Progress_Small_AppBgd) {
            this.setProgressTintList(ColorStateList.valueOf(theme.get(ThemeColor.APP_BGD)));
        } else if (closestParent == com.sydato.ui.R.style.Loader_Rounded_NavBar) {
            // Both rounded loader styles use processColor in Mode.ALPHA with 0.2f. The navbar
            // style starts from NAVBAR_ICON_PRIMARY and the button style from BUTTON_PRIMARY_BGD.
            this.setProgressTintList(ColorStateList.valueOf(ColorUtil.processColor(theme.get(ThemeColor.NAVBAR_ICON_PRIMARY), Mode.ALPHA, 0.2f)));
        } else if (closestParent == com.sydato.ui.R.style.Loader_Rounded_ButtonPrimary) {
            this.setProgressTintList(ColorStateList.valueOf(ColorUtil.processColor(theme.get(ThemeColor.BUTTON_PRIMARY_BGD), Mode.ALPHA, 0.2f)));
        }
    }

}
