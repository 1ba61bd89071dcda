/*
 * Themes a component button by matching its style against the primary, secondary and flat button
 * styles, then setting colours from the theme. Primary and secondary buttons get background,
 * border and text colours. Each colour uses the same value for the normal and selected state, so
 * selection does not change their look. Flat buttons get only text colours and keep whatever
 * background and border they had.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;

import com.sydato.chameleon.ChameleonStyleGraph;
import com.sydato.chameleon.ReplacesView;
import com.sydato.chameleon.core.StyleUtil;
import com.sydato.models.ThemeColor;
import com.sydato.ui.component.ComponentButton;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

@ReplacesView(viewClass = ComponentButton.class)
public class ChameleonGBComponentButton extends GBComponentButton implements AppThemeThemeable {

    public ChameleonGBComponentButton(Context context) {
        super(context);
    }

    public ChameleonGBComponentButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChameleonGBComponentButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // A style of -1 from getChameleonStyle leaves every colour as it was.
        int currentStyle = StyleUtil.getChameleonStyle(this);
        if (currentStyle == -1) {
            return;
        }

        // Finds which of the primary, secondary and flat styles the button's style resolves to. A
        // result matching none of them sets nothing.
        int closestParent = ChameleonStyleGraph.INSTANCE.findClosestParent(currentStyle,
                com.sydato.ui.R.style.ComponentButton_Primary,
                com.sydato.ui.R.style.ComponentButton_Secondary,
                com.sydato.ui.R.style.ComponentButton_Flat);

        if (closestParent == com.sydato.ui.R.style.ComponentButton_Primary) {
            // Normal and selected share one theme colour: a primary button's background is
            // BUTTON_PRIMARY_BGD whether or not it is selected.
            setColor(theme.get(ThemeColor.BUTTON_PRIMARY_BGD));
            setColorSelected(theme.get(ThemeColor.BUTTON_PRIMARY_BGD));
            setBorderColor(theme.get(ThemeColor.BUTTON_PRIMARY_BORDER));
            setBorderColorSelected(theme.get(ThemeColor.BUTTON_PRIMARY_BORDER));
            setTextColor(theme.get(ThemeColor.BUTTON_PRIMARY_TEXT));
            setTextColorSelected(theme.get(ThemeColor.BUTTON_PRIMARY_TEXT));

        } else if (closestParent == com.sydato.ui.R.style.ComponentButton_Secondary) {
            setColor(theme.get(ThemeColor.BUTTON_SECONDARY_BGD));
            setColorSelected(theme.get(ThemeColor.BUTTON_SECONDARY_BGD));
            setBorderColor(theme.get(ThemeColor.BUTTON_SECONDARY_BORDER));
            setBorderColorSelected(theme.get(ThemeColor.BUTTON_SECONDARY_BORDER));
            setTextColor(theme.get(ThemeColor.BUTTON_SECONDARY_TEXT));
            setTextColorSelected(theme.get(ThemeColor.BUTTON_SECONDARY_TEXT));

        } else if (closestParent == com.sydato.ui.R.style.ComponentButton_Flat) {
            setTextColor(theme.get(ThemeColor.BUTTON_FLAT_TEXT));
            setTextColorSelected(theme.get(ThemeColor.BUTTON_FLAT_TEXT));
        }
    }
}
