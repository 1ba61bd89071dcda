/*
 * Tints a SwitchCompat's track and thumb from the app theme, choosing the colors by where the
 * view's chameleon style sits in the style graph. applyTheme reads the style, picks either the row
 * or the layer icon colors, sets the track from that pair and sets the thumb from adjusted copies
 * of the same pair. The two tint setters build checked and unchecked ColorStateLists and hand them
 * to the base switch.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.SwitchCompat;

import com.sydato.chameleon.ChameleonStyleGraph;
import com.sydato.chameleon.ReplacesView;
import com.sydato.chameleon.core.ColorUtil;
import com.sydato.chameleon.core.StyleUtil;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

@ReplacesView(viewClass = SwitchCompat.class)
public class GBSwitchCompat extends SwitchCompat implements AppThemeThemeable {

    public GBSwitchCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        int style = StyleUtil.getChameleonStyle(this);

        int chameleonParentStyle = ChameleonStyleGraph.INSTANCE.findClosestParent(
            style,
                com.sydato.ui.R.style.GuidebookWidget_Switch,
                com.sydato.ui.R.style.GuidebookWidget_Switch_Row);

        int primary;
        int secondary;

        // Only a closest parent equal to the row switch style gets row colors; any other result,
        // including the plain switch style, falls through to the layer colors.
        if (chameleonParentStyle == com.sydato.ui.R.style.GuidebookWidget_Switch_Row) {
            primary = theme.get(ThemeColor.ROW_ICON_PRIMARY);
            secondary = theme.get(ThemeColor.ROW_ICON_SECONDARY);

        } else {
            primary = theme.get(ThemeColor.LAYER_ICON_PRIMARY);
            secondary = theme.get(ThemeColor.LAYER_ICON_SECONDARY);
        }

        // The secondary color tints the track while the switch is unchecked, and the primary color
        // tints it while checked.
        setTrackTint(secondary, primary);

        // Thumb colors come from the two track colors run through the same 0.2 adjustment, one
        // color per state.
        int checked = ColorUtil.lightenOrDarkenColorByAmount(primary, 0.2f, true);
        int unchecked = ColorUtil.lightenOrDarkenColorByAmount(secondary, 0.2f, true);

        setThumbTint(unchecked, checked);
    }

    @Override
    public void setTextColor(@ColorInt int color) {
        super.setTextColor(color);
    }

    public void setThumbTint(@ColorInt int uncheckedColor, @ColorInt int checkedColor) {
        // Unchecked is listed first. A ColorStateList returns the color of the first state set
        // that matches, and since each entry covers one side of state_checked, every state gets
        // exactly one of the two colors.
        final int[][] filterStates = new int[][]{{-android.R.attr.state_checked}, {android.R.attr.state_checked}};
        final int[] filterColors = new int[]{uncheckedColor, checkedColor};
        ColorStateList thumbTintList = new ColorStateList(filterStates, filterColors);
        super.setThumbTintList(thumbTintList);
    }

    public void setTrackTint(@ColorInt int uncheckedColor, @ColorInt int checkedColor) {
        final int[][] filterStates = new int[][]{{-android.R.attr.state_checked}, {android.R.attr.state_checked}};
        final int[] filterColors = new int[]{uncheckedColor, checkedColor};
        ColorStateList trackTintList = new ColorStateList(filterStates, filterColors);
        super.setTrackTintList(trackTintList);
    }
}
