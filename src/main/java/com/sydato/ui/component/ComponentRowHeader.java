/*
 * List section header layout whose only added behavior is painting its background in the theme's
 * list-header color when applyTheme is called. The four constructors pass straight through to
 * LinearLayout.
 */
package com.sydato.ui.component;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

public class ComponentRowHeader extends LinearLayout implements AppThemeThemeable {

    public ComponentRowHeader(Context context) {
        super(context);
    }

    public ComponentRowHeader(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ComponentRowHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public ComponentRowHeader(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void applyTheme(AppTheme appTheme) {
        int baseColor = appTheme.get(ThemeColor.LIST_HEADER_BGD);
        // Replaces any background set in layout XML with a plain color.
        setBackgroundColor(baseColor);
    }
}
