/*
 * Colors a material TabLayout from the app theme when its chameleon style descends from one of two
 * tab styles. applyTheme returns early when there is no style, finds the closer of the plain tab
 * and navbar tab styles, and sets text colors, indicator and ripple from that family's theme
 * entries. A style that matches neither family leaves the tabs unchanged.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;
import com.sydato.chameleon.ChameleonStyleGraph;
import com.sydato.chameleon.ReplacesView;
import com.sydato.chameleon.core.StyleUtil;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

@ReplacesView(viewClass = TabLayout.class)
public class GBTabLayout extends TabLayout implements AppThemeThemeable {

    public GBTabLayout(Context context) {
        super(context);
    }

    public GBTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        int style = StyleUtil.getChameleonStyle(this);

        // A style of -1 stops here, so such tabs keep whatever colors they were inflated with.
        if (style == -1) {
            return; // we should probably just set all the colors from theme in this case?
        }

        final int[] GUIDEBOOK_STYLES = new int[] {
            com.sydato.ui.R.style.GuidebookWidget_Tab,
            com.sydato.ui.R.style.GuidebookWidget_Tab_Navbar
        };

        int chameleonParentStyle = ChameleonStyleGraph.INSTANCE.findClosestParent(
            style,
            GUIDEBOOK_STYLES
        );

        if (chameleonParentStyle == com.sydato.ui.R.style.GuidebookWidget_Tab) {
            int textKeyline = theme.get(ThemeColor.TAB_KEYLINE_SELECTED);
            int textColorStateList = theme.get(ThemeColor.TAB_TEXT);
            int tabSelector = theme.get(ThemeColor.APP_BGD_ICON_PRIMARY);

            // Unselected text uses the tab text color, and selected text takes the keyline color,
            // which also tints the indicator.
            setTabTextColors(textColorStateList, textKeyline);
            setSelectedTabIndicatorColor(textKeyline);
            setTabRippleColor(ColorStateList.valueOf(tabSelector));
        } else if (chameleonParentStyle == com.sydato.ui.R.style.GuidebookWidget_Tab_Navbar) {
            int primary = theme.get(ThemeColor.NAVBAR_ICON_PRIMARY);
            int textColorStateList = theme.get(ThemeColor.NAVBAR_TEXT_SUB);
            // The ripple reuses the navbar primary icon color, the same value used for the
            // selected text and the indicator.
            int tabSelector = theme.get(ThemeColor.NAVBAR_ICON_PRIMARY);

            setTabTextColors(textColorStateList, primary);
            setSelectedTabIndicatorColor(primary);
            setTabRippleColor(ColorStateList.valueOf(tabSelector));
        }

    }
}
