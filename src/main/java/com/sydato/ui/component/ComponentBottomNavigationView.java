/*
 * A bottom navigation bar coloured from footer theme colours. Checked items use the primary icon
 * colour and unchecked items use it at half alpha, on an opaque background. The colours are set at
 * construction and again on each applyTheme, and refresh pushes them to the view.
 */
package com.sydato.ui.component;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.sydato.models.ThemeColor;
import com.sydato.ui.R;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.AppThemeUtil;
import com.sydato.ui.util.ColorUtil;

public class ComponentBottomNavigationView extends BottomNavigationView implements AppThemeThemeable {
    @ColorInt
    private int bgd;
    @ColorInt
    private int primary;
    @ColorInt
    private int secondary;

    public ComponentBottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.bgd = AppThemeUtil.getColor(context, R.color.footer_bgd);
        // The alpha is stripped so the bar background is always opaque.
        this.bgd = ColorUtil.stripAlpha(this.bgd);
        this.primary = AppThemeUtil.getColor(context, R.color.footer_icon_primary);
        // The alpha is halved, so an opaque primary gives a half-transparent unchecked colour.
        this.secondary = ColorUtil.adjustAlpha(this.primary, 0.5F);

        refresh();
    }

    private void refresh() {
        // The checked state must come first: ColorStateList picks the first matching state set,
        // and the negated entry matches everything that is not checked.
        int[][] states = new int[][]{
          new int[]{android.R.attr.state_checked},
          new int[]{-android.R.attr.state_checked},
        };

        int[] colors = new int[]{
          this.primary,
          this.secondary,
        };

        ColorStateList list = new ColorStateList(states, colors);
        setItemTextColor(list);
        setItemIconTintList(list);
        setBackgroundColor(this.bgd);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // The same steps as the constructor, but reading colours from the given theme instead of
        // resources.
        this.bgd = theme.get(ThemeColor.FOOTER_BGD);
        this.bgd = ColorUtil.stripAlpha(this.bgd);

        this.primary = theme.get(ThemeColor.FOOTER_ICON_PRIMARY);
        this.secondary = ColorUtil.adjustAlpha(this.primary, 0.5F);

        refresh();
    }
}
