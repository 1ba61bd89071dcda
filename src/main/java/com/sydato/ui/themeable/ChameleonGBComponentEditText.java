/*
 * Colours a ComponentEditText replacement from an AppTheme, choosing colours by the style resource
 * id stored in the view's chameleon_style tag. Each of the four settings asks ChameleonStyleGraph
 * whether a target style is the one it reports for that id. Text and hint colours switch between
 * row variants for the ad hoc event style and app-background variants otherwise. Cursor colour and
 * background tint are set only under the EditText widget style.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import com.sydato.chameleon.ChameleonStyleGraph;
import com.sydato.chameleon.R;
import com.sydato.chameleon.ReplacesView;
import com.sydato.models.ThemeColor;
import com.sydato.ui.component.ComponentEditText;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

@ReplacesView(viewClass = ComponentEditText.class)
public class ChameleonGBComponentEditText extends GBComponentEditText implements AppThemeThemeable {

    public ChameleonGBComponentEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // The tag must already hold an Integer when applyTheme runs; if it is absent, this
        // unboxing throws a NullPointerException.
        int styleResId = (Integer) getTag(R.id.chameleon_style);

        if (ChameleonStyleGraph.INSTANCE.findClosestParent(styleResId, com.sydato.ui.R.style.GuidebookWidget_EditText_AdHocEvent) == com.sydato.ui.R.style.GuidebookWidget_EditText_AdHocEvent) {
            this.setTextColorHint(theme.get(ThemeColor.ROW_TEXT_SUB));
        } else {
            this.setTextColorHint(theme.get(ThemeColor.APP_BGD_TEXT_SUB));
        }

        if (ChameleonStyleGraph.INSTANCE.findClosestParent(styleResId, com.sydato.ui.R.style.GuidebookWidget_EditText_AdHocEvent) == com.sydato.ui.R.style.GuidebookWidget_EditText_AdHocEvent) {
            this.setTextColor(theme.get(ThemeColor.ROW_TEXT_MAIN));
        } else {
            this.setTextColor(theme.get(ThemeColor.APP_BGD_TEXT_MAIN));
        }

        // There is no else branch here, so views outside the EditText widget style keep the cursor
        // colour they already had.
        if (ChameleonStyleGraph.INSTANCE.findClosestParent(styleResId, com.sydato.ui.R.style.GuidebookWidget_EditText) == com.sydato.ui.R.style.GuidebookWidget_EditText) {
            this.setCursorColor(theme.get(ThemeColor.APP_BGD_ICON_PRIMARY));
        }

        if (ChameleonStyleGraph.INSTANCE.findClosestParent(styleResId, com.sydato.ui.R.style.GuidebookWidget_EditText) == com.sydato.ui.R.style.GuidebookWidget_EditText) {
            this.setSupportBackgroundTintList(ColorStateList.valueOf(theme.get(ThemeColor.APP_BGD_ICON_PRIMARY)));
        }
    }

}
