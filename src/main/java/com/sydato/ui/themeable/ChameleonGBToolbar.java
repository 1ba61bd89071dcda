/*
 * Themed variant of GBToolbar, marked as replacing the framework android.widget.Toolbar rather
 * than the appcompat one. applyTheme makes one ChameleonStyleGraph lookup, and only the background
 * color depends on it. The subtitle and title colors always come from the navbar group.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Toolbar;

import com.sydato.chameleon.ChameleonStyleGraph;
import com.sydato.chameleon.Mode;
import com.sydato.chameleon.R;
import com.sydato.chameleon.ReplacesView;
import com.sydato.chameleon.core.ColorUtil;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

@ReplacesView(viewClass = Toolbar.class)
public class ChameleonGBToolbar extends GBToolbar implements AppThemeThemeable {

    public ChameleonGBToolbar(Context context) {
        super(context);
    }

    public ChameleonGBToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChameleonGBToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ChameleonGBToolbar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        final int tag = (int) getTag(R.id.chameleon_style);
        // Being final, it is assigned exactly once, because this class makes only the single
        // background lookup.
        final int styleHashCode;

        // The tag read above must already hold an Integer, or the unboxing cast throws before any
        // color is set.
        setSubtitleTextColor(theme.get(ThemeColor.NAVBAR_TEXT_SUB));

        // There are only two candidates here; unlike the support toolbar, AppBgd is not one of
        // them. So a toolbar styled AppBgd falls to the plain NAVBAR_BGD background in this class.
        styleHashCode = ChameleonStyleGraph.INSTANCE.findClosestParent(tag,
                com.sydato.ui.R.style.GuidebookWidget_Toolbar_Transparent,
                com.sydato.ui.R.style.GuidebookWidget_Toolbar_Cover
        );
        // Transparent and Cover pass their theme color through ColorUtil.processColor with
        // Mode.ALPHA and 0f before it is applied. Every other style uses NAVBAR_BGD unchanged.
        if (styleHashCode == com.sydato.ui.R.style.GuidebookWidget_Toolbar_Transparent) {
            setBackgroundColor(ColorUtil.processColor(theme.get(ThemeColor.NAVBAR_BGD), Mode.ALPHA, 0f));
        } else if (styleHashCode == com.sydato.ui.R.style.GuidebookWidget_Toolbar_Cover) {
            setBackgroundColor(ColorUtil.processColor(theme.get(ThemeColor.COVER_OVERLAY_BGD), Mode.ALPHA, 0f));
        } else {
            setBackgroundColor(theme.get(ThemeColor.NAVBAR_BGD));
        }

        // The title color is fixed to NAVBAR_TEXT_MAIN for every style, including Cover and
        // Transparent.
        setTitleTextColor(theme.get(ThemeColor.NAVBAR_TEXT_MAIN));
    }
}
