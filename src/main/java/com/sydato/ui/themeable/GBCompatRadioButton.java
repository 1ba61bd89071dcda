/*
 * Radio button that recolors itself from an AppTheme. The three-argument constructor records a
 * non-zero default style attribute through StyleUtil. applyTheme reads the chameleon style and
 * checks it against the row radio style. It then chooses row or app-background colors and installs
 * them as a button tint list and text color. The background is left unchanged.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.sydato.chameleon.ChameleonStyleGraph;
import com.sydato.chameleon.ReplacesView;
import com.sydato.chameleon.core.StyleUtil;
import com.sydato.models.ThemeColor;
import com.sydato.ui.R;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

@ReplacesView(viewClass = AppCompatRadioButton.class)
public class GBCompatRadioButton extends AppCompatRadioButton implements AppThemeThemeable {

    public GBCompatRadioButton(Context context) {
        super(context);
    }

    public GBCompatRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBCompatRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Zero means no default style attribute, so nothing is recorded. The shorter constructors
        // never record one.
        if (defStyleAttr != 0) {
            StyleUtil.setStyle(this, defStyleAttr);
        }
    }

    @Override
    public void applyTheme(AppTheme theme) {
        final int styleId = StyleUtil.getChameleonStyle(this);

        // A style id of -1 means no chameleon style is attached, so the theme is ignored and
        // current colors stay.
        if (styleId == -1) {
            return;
        }

        // There is only one candidate, so the result is either the row style or anything else.
        // Anything else takes the app-background colors.
        final int[] candidateStyles = {R.style.GuidebookWidget_RadioButton_Row};
        final int bestCandidate = ChameleonStyleGraph
                .INSTANCE
                .findClosestParent(styleId, candidateStyles);

        int checkedColor, uncheckedColor, textColor;
        if (bestCandidate == R.style.GuidebookWidget_RadioButton_Row) {
            checkedColor = theme.get(ThemeColor.ROW_ICON_PRIMARY);
            uncheckedColor = theme.get(ThemeColor.ROW_ICON_SECONDARY);
            textColor = theme.get(ThemeColor.ROW_TEXT_MAIN);
        } else {
            // Assume app background
            checkedColor = theme.get(ThemeColor.APP_BGD_ICON_PRIMARY);
            uncheckedColor = theme.get(ThemeColor.APP_BGD_ICON_SECONDARY);
            textColor = theme.get(ThemeColor.APP_BGD_TEXT_MAIN);
        }


        // Rows cover both the framework and the app's state_checked attribute, and negative ids
        // require the state to be absent. ColorStateList takes the first matching row. A checked
        // button matches one of the first two rows and an unchecked one matches the third.
        final int[][] states = {
                {android.R.attr.state_checked},
                {R.attr.state_checked},
                {-android.R.attr.state_checked},
                {-R.attr.state_checked}
        };

        final int[] radioColors = {
                checkedColor,
                checkedColor,
                uncheckedColor,
                uncheckedColor
        };

        this.setSupportButtonTintList(new ColorStateList(states, radioColors));
        this.setTextColor(textColor);
    }

}
