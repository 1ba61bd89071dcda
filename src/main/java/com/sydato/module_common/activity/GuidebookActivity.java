package com.sydato.module_common.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.LayoutInflaterCompat;

import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeLayoutInflaterFactory;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.theme.AppThemeableActivity;
import com.sydato.ui.theme.NotAppThemeThemeable;
import com.sydato.ui.theme.ThemeManager;
import com.sydato.ui.util.DrawableUtil;

/**
 * Base of the app's activities: inflates its views themed with the current space's theme and knows whether
 * it is in the foreground.
 */
public class GuidebookActivity extends AppCompatActivity implements AppThemeableActivity {

    protected boolean isActive;
    protected AppTheme currentTheme;

    private AppThemeLayoutInflaterFactory inflaterFactory;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        currentTheme = ThemeManager.THEME;
        if (usesChameleon()) {
            inflaterFactory = new AppThemeLayoutInflaterFactory(this, currentTheme);
            LayoutInflaterCompat.setFactory2(getLayoutInflater(), inflaterFactory);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setSupportActionBar(@Nullable Toolbar toolbar) {
        super.setSupportActionBar(toolbar);
        this.toolbar = toolbar;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        tintNavbarIcons();
    }

    /**
     * The theme colour of the action bar's up and overflow icons.
     */
    protected ThemeColor getNavbarIconColor() {
        return ThemeColor.NAVBAR_ICON_PRIMARY;
    }

    private void tintNavbarIcons() {
        if (toolbar == null || currentTheme == null) {
            return;
        }
        int color = currentTheme.get(getNavbarIconColor());
        if (toolbar.getNavigationIcon() != null) {
            toolbar.setNavigationIcon(DrawableUtil.tint(toolbar.getNavigationIcon(), color));
        }
        if (toolbar.getOverflowIcon() != null) {
            toolbar.setOverflowIcon(DrawableUtil.tint(toolbar.getOverflowIcon(), color));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActive = true;
    }

    @Override
    protected void onPause() {
        isActive = false;
        super.onPause();
    }

    /**
     * Themes the views inflated from now on and the ones already shown.
     */
    public void applyTheme(AppTheme theme) {
        currentTheme = theme;
        if (inflaterFactory != null) {
            inflaterFactory.setTheme(theme);
            applyTheme(getWindow().getDecorView(), theme);
        }
    }

    private static void applyTheme(View view, AppTheme theme) {
        if (theme == null || view instanceof NotAppThemeThemeable) {
            return;
        }
        if (view instanceof AppThemeThemeable) {
            ((AppThemeThemeable) view).applyTheme(theme);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyTheme(group.getChildAt(i), theme);
            }
        }
    }

    @Override
    public boolean usesChameleon() {
        return true;
    }

    @Override
    public AppTheme getCurrentTheme() {
        return currentTheme;
    }
}
