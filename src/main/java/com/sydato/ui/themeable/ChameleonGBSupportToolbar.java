/*
 * Themed variant of GBSupportToolbar, marked as replacing the appcompat Toolbar. applyTheme reads
 * the style id stored under R.id.chameleon_style and makes four separate lookups in
 * ChameleonStyleGraph, each against its own list of candidate toolbar styles. Each result picks
 * one color: the title, the navigation icon, the background and the other icons. The subtitle
 * color is always the navbar one.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.Toolbar;

import com.sydato.chameleon.ChameleonStyleGraph;
import com.sydato.chameleon.Mode;
import com.sydato.chameleon.R;
import com.sydato.chameleon.ReplacesView;
import com.sydato.chameleon.core.ColorUtil;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

@ReplacesView(viewClass = Toolbar.class)
public class ChameleonGBSupportToolbar extends GBSupportToolbar implements AppThemeThemeable {

    public ChameleonGBSupportToolbar(Context context) {
        super(context);
    }

    public ChameleonGBSupportToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChameleonGBSupportToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Example of how the four lookups combine for a toolbar whose style resolves to Cover. The
     * first lookup checks only AppBgd, so the title gets NAVBAR_TEXT_MAIN. The navigation icon
     * gets COVER_ICON_PRIMARY. The background is COVER_OVERLAY_BGD passed through processColor.
     * The other icons get COVER_ICON_PRIMARY.
     */
    @Override
    public void applyTheme(AppTheme theme) {
        // The tag must be an Integer set on the view before theming. If it is null, unboxing
        // throws NullPointerException; if it is some other type, the cast throws
        // ClassCastException.
        final int tag = (int) getTag(R.id.chameleon_style);
        int styleHashCode;

        // The result is only compared with the candidate that was passed in. Any other result,
        // including no match, gives the navbar title color.
        styleHashCode = ChameleonStyleGraph.INSTANCE.findClosestParent(tag,
                com.sydato.ui.R.style.GuidebookWidget_Toolbar_AppBgd
        );
        if (styleHashCode == com.sydato.ui.R.style.GuidebookWidget_Toolbar_AppBgd) {
            setTitleTextColor(theme.get(ThemeColor.APP_BGD_TEXT_MAIN));
        } else {
            setTitleTextColor(theme.get(ThemeColor.NAVBAR_TEXT_MAIN));
        }

        // When none of the three candidates matches, the navigation icon falls back to
        // NAVBAR_ICON_PRIMARY. That is the same color as the plain GuidebookWidget_Toolbar branch.
        styleHashCode = ChameleonStyleGraph.INSTANCE.findClosestParent(tag,
                com.sydato.ui.R.style.GuidebookWidget_Toolbar,
                com.sydato.ui.R.style.GuidebookWidget_Toolbar_AppBgd,
                com.sydato.ui.R.style.GuidebookWidget_Toolbar_Cover
        );
        if (styleHashCode == com.sydato.ui.R.style.GuidebookWidget_Toolbar) {
            setNavigationIconTint(theme.get(ThemeColor.NAVBAR_ICON_PRIMARY));
        } else if (styleHashCode == com.sydato.ui.R.style.GuidebookWidget_Toolbar_AppBgd) {
            setNavigationIconTint(theme.get(ThemeColor.APP_BGD_ICON_PRIMARY));
        } else if (styleHashCode == com.sydato.ui.R.style.GuidebookWidget_Toolbar_Cover) {
            setNavigationIconTint(theme.get(ThemeColor.COVER_ICON_PRIMARY));
        } else {
            setNavigationIconTint(theme.get(ThemeColor.NAVBAR_ICON_PRIMARY));
        }


        // Transparent and Cover do not use the raw theme color: it first goes through
        // ColorUtil.processColor with Mode.ALPHA and 0f. AppBgd and the fallback use the theme
        // color as it is.
        styleHashCode = ChameleonStyleGraph.INSTANCE.findClosestParent(tag,
                com.sydato.ui.R.style.GuidebookWidget_Toolbar_Transparent,
                com.sydato.ui.R.style.GuidebookWidget_Toolbar_Cover,
                com.sydato.ui.R.style.GuidebookWidget_Toolbar_AppBgd
        );
        if (styleHashCode == com.sydato.ui.R.style.GuidebookWidget_Toolbar_Transparent) {
            setBackgroundColor(ColorUtil.processColor(theme.get(ThemeColor.NAVBAR_BGD), Mode.ALPHA, 0f));
        } else if (styleHashCode == com.sydato.ui.R.style.GuidebookWidget_Toolbar_Cover) {
            setBackgroundColor(ColorUtil.processColor(theme.get(ThemeColor.COVER_OVERLAY_BGD), Mode.ALPHA, 0f));
        } else if (styleHashCode == com.sydato.ui.R.style.GuidebookWidget_Toolbar_AppBgd) {
            setBackgroundColor(theme.get(ThemeColor.APP_BGD));
        } else {
            setBackgroundColor(theme.get(ThemeColor.NAVBAR_BGD));
        }

        // This lookup is separate from the one for the navigation icon above. So a toolbar that
        // resolves to AppBgd gets an APP_BGD navigation tint here but NAVBAR_ICON_PRIMARY for its
        // other icons.
        styleHashCode = ChameleonStyleGraph.INSTANCE.findClosestParent(tag, com.sydato.ui.R.style.GuidebookWidget_Toolbar_Cover);
        if (styleHashCode == com.sydato.ui.R.style.GuidebookWidget_Toolbar_Cover) {
            setIconTint(theme.get(ThemeColor.COVER_ICON_PRIMARY));
        } else {
            setIconTint(theme.get(ThemeColor.NAVBAR_ICON_PRIMARY));
        }
        // The subtitle color does not depend on the style lookups, so every variant gets
        // NAVBAR_TEXT_SUB.
        setSubtitleTextColor(theme.get(ThemeColor.NAVBAR_TEXT_SUB));
    }

}
