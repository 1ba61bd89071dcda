/*
 * Toolbar that remembers tint colours for menu icons and the navigation icon and applies them
 * again when content changes. iconTint and navIconTint start null and are set by setIconTint and
 * setNavigationIconTint. After that, inflateMenu tints newly inflated items, and both
 * setNavigationIcon overloads tint the new icon. The title, subtitle, background and overflow
 * overrides only delegate.
 */
package com.sydato.ui.themeable;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.Toolbar;

import com.sydato.chameleon.ReplacesView;
import com.sydato.ui.util.DrawableUtil;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
@ReplacesView(viewClass = Toolbar.class)
public class GBSupportToolbar extends Toolbar {

    /**
     * Null means no tint was requested, so new menus and icons are left as supplied.
     */
    private Integer iconTint = null;
    private Integer navIconTint = null;

    public GBSupportToolbar(Context context) {
        super(context);
    }

    public GBSupportToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBSupportToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void inflateMenu(int resId) {
        // Menu items exist only after super.inflateMenu returns, so the stored tint is applied
        // afterwards.
        super.inflateMenu(resId);

        if (iconTint != null) {
            setIconTint(iconTint);
        }
    }

    @Override
    public void setSubtitleTextColor(int color) {
        super.setSubtitleTextColor(color);
    }

    @Override
    public void setTitleTextColor(int color) {
        super.setTitleTextColor(color);
    }

    @Override
    public void setNavigationIcon(int resId) {
        super.setNavigationIcon(resId);
        if (navIconTint != null) {
            setNavigationIconTint(navIconTint);
        }
    }

    @Override
    public void setNavigationIcon(@Nullable Drawable icon) {
        // A null icon is passed through untinted, which clears the navigation icon. The stored
        // tint is applied only when there is an icon to tint.
        if (icon != null && navIconTint != null)
            super.setNavigationIcon(DrawableUtil.tint(icon, navIconTint));
        else
            super.setNavigationIcon(icon);
    }

    public void setNavigationIconTint(int color) {
        // The colour is stored before the null check, so an icon set later is tinted even when
        // there is no icon now.
        navIconTint = color;
        if (getNavigationIcon() == null)
            return;

        // Passes the tinted icon to super, bypassing the override above, which would tint it a
        // second time.
        super.setNavigationIcon(DrawableUtil.tint(getNavigationIcon(), color));
    }

    @Override
    public boolean showOverflowMenu() {
        return super.showOverflowMenu();
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
    }

    public void setIconTint(int color) {
        // Stored first so that inflateMenu can apply the same colour to menus inflated later.
        iconTint = color;
        // Set icons
        Menu menu = this.getMenu();
        // Items without an icon are skipped entirely, so their ActionMenuItemView text colour is
        // not changed either.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem menuItem = menu.getItem(i);
            if (menuItem.getIcon() != null) {
                // SRC_IN recolours the icon's opaque pixels to the given colour while keeping its
                // alpha shape.
                menuItem.getIcon().setColorFilter(color, PorterDuff.Mode.SRC_IN);

                if (menuItem.getActionView() instanceof ActionMenuItemView) {
                    ActionMenuItemView menu_button = (ActionMenuItemView) menuItem.getActionView();
                    menu_button.setTextColor(color);
                }
            }
        }
    }
}
