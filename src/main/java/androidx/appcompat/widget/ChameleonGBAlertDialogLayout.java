package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

/**
 * An alert dialog's layout in the theme's layer colours (AppThemeLayoutInflaterFactory puts it in place of
 * AlertDialogLayout).
 */
public class ChameleonGBAlertDialogLayout extends AlertDialogLayout implements AppThemeThemeable {

    /**
     * XML inflation calls this two-argument constructor.
     */
    public ChameleonGBAlertDialogLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The flat layer colour replaces whatever background the dialog theme gave.
     */
    @Override
    public void applyTheme(AppTheme theme) {
        setBackgroundColor(theme.get(ThemeColor.LAYER_BGD));
    }
}
