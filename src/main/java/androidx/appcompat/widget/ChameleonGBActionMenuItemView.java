/*
 * Keeps every behaviour of the item view it extends and changes only its text colour: applyTheme
 * sets the theme's main navbar text colour, and a later call with another theme recolours it the
 * same way.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.view.menu.ActionMenuItemView;

import com.sydato.chameleon.ReplacesView;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

/**
 * A toolbar's action item in the theme's navbar colours (the substitute AppThemeLayoutInflaterFactory names for
 * ActionMenuItemView).
 */
@ReplacesView(viewClass = ActionMenuItemView.class)
public class ChameleonGBActionMenuItemView extends ActionMenuItemView implements AppThemeThemeable {

    public ChameleonGBActionMenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // Only the text colour is set here; the icon and background stay as the parent class draws
        // them.
        setTextColor(theme.get(ThemeColor.NAVBAR_TEXT_MAIN));
    }
}
