/*
 * Grid layout that applies an AppTheme by passing itself to GBLayoutUtil.setBackground. It
 * otherwise adds only constructors and a background color override.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.gridlayout.widget.GridLayout;

import com.sydato.chameleon.ReplacesView;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

@ReplacesView(viewClass = GridLayout.class)
public class GBGridLayout extends GridLayout implements AppThemeThemeable {

    public GBGridLayout(Context context) {
        super(context);
    }

    public GBGridLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GBGridLayout(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only calls super; background color behaves exactly as in GridLayout.
     */
    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
    }

    /**
     * All theming work happens in GBLayoutUtil.setBackground; this class adds none of its own.
     */
    @Override
    public void applyTheme(AppTheme theme) {
        GBLayoutUtil.setBackground(this, theme);
    }
}
