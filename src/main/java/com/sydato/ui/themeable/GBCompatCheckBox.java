/*
 * Checkbox that recolors itself from an AppTheme. applyTheme reads the view's chameleon style and
 * resolves it against two known styles. It then picks a checked, unchecked and text color for that
 * surface. These become a button tint list, the text color and a ripple background. Views without
 * a chameleon style are left as they are.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.RippleDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.sydato.chameleon.ChameleonStyleGraph;
import com.sydato.chameleon.ReplacesView;
import com.sydato.chameleon.core.StyleUtil;
import com.sydato.models.ThemeColor;
import com.sydato.ui.R;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

@ReplacesView(viewClass = AppCompatCheckBox.class)
public class GBCompatCheckBox extends AppCompatCheckBox implements AppThemeThemeable {
    public GBCompatCheckBox(Context context) {
        super(context);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // A style id of -1 means no chameleon style is attached, so nothing is changed and any
        // earlier colors stay.
        int styleId = StyleUtil.getChameleonStyle(this);

        if (styleId == -1) {
            return;
        }

        int[] candidateStyles = {R.style.LayerBgd, R.style.GuidebookWidget_Checkbox_Row};
        // ChameleonStyleGraph resolves styleId against the two candidates; a result equal to
        // neither falls through to the app-background colors.
        int bestCandidate = ChameleonStyleGraph.INSTANCE.findClosestParent(styleId, candidateStyles);

        int checkedColor, uncheckedColor, textColor;
        if (bestCandidate == R.style.LayerBgd) {
            // In this branch the secondary icon color marks the checked state and the primary
            // marks the unchecked one, the reverse of the other two branches.
            checkedColor = theme.get(ThemeColor.LAYER_ICON_SECONDARY);
            uncheckedColor = theme.get(ThemeColor.LAYER_ICON_PRIMARY);
            textColor = theme.get(ThemeColor.LAYER_TEXT_MAIN);
        } else if (bestCandidate == R.style.GuidebookWidget_Checkbox_Row) {
            checkedColor = theme.get(ThemeColor.ROW_ICON_PRIMARY);
            uncheckedColor = theme.get(ThemeColor.ROW_ICON_SECONDARY);
            textColor = theme.get(ThemeColor.ROW_TEXT_MAIN);
        } else {
            // Assume app background
            checkedColor = theme.get(ThemeColor.APP_BGD_ICON_PRIMARY);
            uncheckedColor = theme.get(ThemeColor.APP_BGD_ICON_SECONDARY);
            textColor = theme.get(ThemeColor.APP_BGD_TEXT_MAIN);
        }

        // Rows cover both the framework and the app's own state_checked attribute, and a negative
        // id means the state must be absent. ColorStateList uses the first row that matches, so a
        // checked view gets checkedColor and an unchecked one reaches the third row.
        int[][] states = {{android.R.attr.state_checked}, {R.attr.state_checked}, {-android.R.attr.state_checked}, {-R.attr.state_checked}};
        int[] checkBoxColors = {checkedColor, checkedColor, uncheckedColor, uncheckedColor};

        this.setSupportButtonTintList(new ColorStateList(states, checkBoxColors));
        this.setTextColor(textColor);

        // The ripple takes the app-background primary icon color whichever branch ran. It has no
        // content or mask layer.
        int rippleColor = theme.get(ThemeColor.APP_BGD_ICON_PRIMARY);
        this.setBackground(new RippleDrawable(ColorStateList.valueOf(rippleColor), null, null));
    }

    public GBCompatCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBCompatCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
