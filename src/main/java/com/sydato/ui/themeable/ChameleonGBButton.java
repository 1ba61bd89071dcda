/*
 * Recolors button text for buttons styled from the AppCompat alert-dialog button-bar style. The
 * four constructors only forward to GBButton. applyTheme looks up the style id kept in the
 * chameleon_style tag and resolves it through ChameleonStyleGraph.INSTANCE with that one
 * candidate. On a match it sets the text to the theme's primary app-background icon color.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.sydato.chameleon.ChameleonStyleGraph;
import com.sydato.chameleon.R;
import com.sydato.chameleon.ReplacesView;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

@ReplacesView(viewClass = Button.class)
public class ChameleonGBButton extends GBButton implements AppThemeThemeable {

    public ChameleonGBButton(Context context) {
        super(context);
    }

    public ChameleonGBButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChameleonGBButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ChameleonGBButton(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        int currentStyle = ((Integer) getTag(R.id.chameleon_style));

        int closestParent = ChameleonStyleGraph.INSTANCE.findClosestParent(currentStyle,
                com.sydato.ui.R.style.Widget_AppCompat_Button_ButtonBar_AlertDialog);
        // Buttons whose style resolves to anything else keep their existing text color.
        if (closestParent == com.sydato.ui.R.style.Widget_AppCompat_Button_ButtonBar_AlertDialog) {
            setTextColor(theme.get(ThemeColor.APP_BGD_ICON_PRIMARY));
        }
    }
}
