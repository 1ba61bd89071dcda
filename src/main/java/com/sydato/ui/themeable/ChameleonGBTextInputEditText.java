/*
 * Themed variant of GBTextInputEditText, marked as replacing TextInputEditText. applyTheme first
 * runs the superclass theming. It then checks the view's chameleon_style tag against
 * GuidebookWidget_EditText to decide whether to recolor the cursor, and it always sets the text
 * color.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputEditText;
import com.sydato.chameleon.ChameleonStyleGraph;
import com.sydato.chameleon.R;
import com.sydato.chameleon.ReplacesView;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

@ReplacesView(viewClass = TextInputEditText.class)
public class ChameleonGBTextInputEditText extends GBTextInputEditText implements AppThemeThemeable {
    public ChameleonGBTextInputEditText(Context context) {
        super(context);
    }

    public ChameleonGBTextInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChameleonGBTextInputEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // Superclass theming runs before the changes below, so the cursor and text colors set here
        // override anything the superclass set for them.
        super.applyTheme(theme);
        // The view must carry an Integer under R.id.chameleon_style. A missing tag makes the
        // unboxing cast throw.
        final int tag = (int) getTag(R.id.chameleon_style);
        int styleHashCode;

        styleHashCode = ChameleonStyleGraph.INSTANCE.findClosestParent(tag,
                com.sydato.ui.R.style.GuidebookWidget_EditText
        );
        // Only views that resolve to GuidebookWidget_EditText get a new cursor color. Any other
        // view keeps whatever cursor color it already had, including one set by an earlier theme.
        if (styleHashCode == com.sydato.ui.R.style.GuidebookWidget_EditText) {
            setCursorColor(theme.get(ThemeColor.APP_BGD_ICON_PRIMARY));
        }

        // The text color is set regardless of the style match.
        setTextColor(theme.get(ThemeColor.APP_BGD_TEXT_MAIN));
    }
}
