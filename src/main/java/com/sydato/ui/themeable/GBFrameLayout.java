/*
 * Frame layout that applies an AppTheme by passing itself to GBLayoutUtil.setBackground. It can
 * only be built with an AttributeSet.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.sydato.chameleon.ReplacesView;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

@ReplacesView(viewClass = FrameLayout.class)
public class GBFrameLayout extends FrameLayout implements AppThemeThemeable {

    public GBFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only calls super; background color behaves exactly as in FrameLayout.
     */
    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        GBLayoutUtil.setBackground(this, theme);
    }
}
