/*
 * Themes an AppCompatSpinner replacement whose style traces to GuidebookWidget_Spinner_Card. The
 * six constructors pass every argument straight to GBAppCompatSpinner and add no state. applyTheme
 * reads the style id from the chameleon_style tag and resolves it through
 * ChameleonStyleGraph.INSTANCE against that single card style. On a match it sets the dropdown
 * popup's background to the theme's row background.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

import com.sydato.chameleon.ChameleonStyleGraph;
import com.sydato.chameleon.R;
import com.sydato.chameleon.ReplacesView;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

@ReplacesView(viewClass = AppCompatSpinner.class)
public class ChameleonGBAppCompatSpinner extends GBAppCompatSpinner implements AppThemeThemeable {

    public ChameleonGBAppCompatSpinner(Context context) {
        super(context);
    }

    public ChameleonGBAppCompatSpinner(Context context, int mode) {
        super(context, mode);
    }

    public ChameleonGBAppCompatSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChameleonGBAppCompatSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ChameleonGBAppCompatSpinner(Context context, AttributeSet attrs, int defStyle, int mode) {
        super(context, attrs, defStyle, mode);
    }

    public ChameleonGBAppCompatSpinner(Context context, AttributeSet attrs, int defStyle, int mode, Resources.Theme popupTheme) {
        super(context, attrs, defStyle, mode, popupTheme);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // Unboxing needs an Integer under chameleon_style; a null tag throws NullPointerException
        // and a tag of another type throws ClassCastException.
        int currentStyle = ((Integer) getTag(R.id.chameleon_style));
        int closestParent = ChameleonStyleGraph.INSTANCE.findClosestParent(currentStyle,
                com.sydato.ui.R.style.GuidebookWidget_Spinner_Card);

        // Only the popup is recolored; the spinner's own background and text keep their styled
        // values, and a non-matching style changes nothing.
        if (closestParent == com.sydato.ui.R.style.GuidebookWidget_Spinner_Card) {
            setPopupBackgroundColor(theme.get(ThemeColor.ROW_BGD));
        }
    }
}
