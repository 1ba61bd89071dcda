package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

/**
 * An alert dialog's title in the theme's layer text colour (AppThemeLayoutInflaterFactory puts it in place of
 * DialogTitle).
 */
public class ChameleonGBDialogTitle extends DialogTitle implements AppThemeThemeable {

    /**
     * XML inflation calls this two-argument constructor.
     */
    public ChameleonGBDialogTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only the text colour changes. Size and style stay as the dialog theme set them.
     */
    @Override
    public void applyTheme(AppTheme theme) {
        setTextColor(theme.get(ThemeColor.LAYER_TEXT_MAIN));
    }
}
