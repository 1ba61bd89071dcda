/*
 * Marked as replacing AppCompatButton. It inherits all drawing and theming from
 * ChameleonGBComponentButton, and its constructors forward their arguments one-to-one.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.sydato.chameleon.ReplacesView;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

@ReplacesView(viewClass = AppCompatButton.class)
public class GBAppCompatButton extends ChameleonGBComponentButton implements AppThemeThemeable {

    public GBAppCompatButton(Context context) {
        super(context);
    }

    public GBAppCompatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBAppCompatButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The override only calls the superclass, so the button is themed exactly as
     * ChameleonGBComponentButton does it.
     */
    @Override
    public void applyTheme(AppTheme theme) {
        super.applyTheme(theme);
    }

}
