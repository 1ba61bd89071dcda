package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.sydato.chameleon.ReplacesView;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

/**
 * The action mode bar of a window's action bar in the theme's navbar colour (the substitute
 * AppThemeLayoutInflaterFactory names for ActionBarContextView).
 */
@ReplacesView(viewClass = ActionBarContextView.class)
public class ChameleonGBActionBarContextView extends ActionBarContextView implements AppThemeThemeable {

    /**
     * XML inflation calls this two-argument constructor. The substitute must therefore keep it.
     */
    public ChameleonGBActionBarContextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This replaces any background drawable with a flat navbar colour.
     */
    @Override
    public void applyTheme(AppTheme theme) {
        setBackgroundColor(theme.get(ThemeColor.NAVBAR_BGD));
    }
}
