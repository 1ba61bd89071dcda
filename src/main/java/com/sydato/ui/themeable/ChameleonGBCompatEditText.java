/*
 * Colors an AppCompatEditText replacement from the theme. applyTheme always sets the text, hint
 * and cursor colors from the app-background palette. It adds a background tint only when the style
 * in the chameleon_style tag resolves to GuidebookWidget_EditText through
 * ChameleonStyleGraph.INSTANCE. Constructors forward to GBCompatEditText.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.sydato.chameleon.ChameleonStyleGraph;
import com.sydato.chameleon.R;
import com.sydato.chameleon.ReplacesView;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

@ReplacesView(viewClass = AppCompatEditText.class)
public class ChameleonGBCompatEditText extends GBCompatEditText implements AppThemeThemeable {

    public ChameleonGBCompatEditText(Context context) {
        super(context);
    }

    public ChameleonGBCompatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChameleonGBCompatEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        int currentStyle = ((Integer) getTag(R.id.chameleon_style));
        // Text, hint and cursor are set whatever the style, so every instance follows the theme's
        // main and sub text colors.
        setTextColor(theme.get(ThemeColor.APP_BGD_TEXT_MAIN));

        int closestParent = ChameleonStyleGraph.INSTANCE.findClosestParent(currentStyle, com.sydato.ui.R.style.GuidebookWidget_EditText);
        if (closestParent == com.sydato.ui.R.style.GuidebookWidget_EditText) {
            // setSupportBackgroundTintList is the AppCompat route for tinting the background, and
            // valueOf yields the same primary icon color in every state.
            setSupportBackgroundTintList(ColorStateList.valueOf(theme.get(ThemeColor.APP_BGD_ICON_PRIMARY)));
        }

        setTextColorHint(theme.get(ThemeColor.APP_BGD_TEXT_SUB));
        setCursorColor(theme.get(ThemeColor.APP_BGD_ICON_PRIMARY));
    }
}
