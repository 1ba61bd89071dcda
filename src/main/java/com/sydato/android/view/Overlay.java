/*
 * A themeable view whose background color follows the app theme. The color is chosen by which of
 * two overlay styles its chameleon style descends from.
 */
package com.sydato.android.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.sydato.android.R;
import com.sydato.chameleon.ChameleonStyleGraph;
import com.sydato.chameleon.core.StyleUtil;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

public class Overlay extends View implements AppThemeThemeable {

    public Overlay(Context context) {
        super(context);
    }

    public Overlay(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public Overlay(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public Overlay(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        int styleResId = StyleUtil.getChameleonStyle(this);

        // -1 means no chameleon style is set on this view, so the current background is kept.
        if (styleResId == -1) {
            return;
        }

        // Looks for the nearest ancestor among Overlay_Cover and Overlay_AppBgd; any other result
        // leaves the background unchanged.
        int closestParent = ChameleonStyleGraph.INSTANCE.findClosestParent(styleResId,
                R.style.Overlay_Cover, R.style.Overlay_AppBgd);

        ThemeColor themeColor;

        if (closestParent == R.style.Overlay_Cover) {
            themeColor = ThemeColor.COVER_OVERLAY_BGD;
        } else if (closestParent == R.style.Overlay_AppBgd) {
            themeColor = ThemeColor.APP_BGD;
        } else {
            return;
        }

        // The color is read from the given theme on each call, so applying a new theme updates the
        // background.
        setBackgroundColor(theme.get(themeColor));
    }

}
