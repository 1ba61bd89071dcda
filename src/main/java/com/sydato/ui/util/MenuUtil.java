package com.sydato.ui.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.sydato.ui.R;

public class MenuUtil {

    /**
     * Sets the icon for an existing MenuItem
     * @param context
     * @param menuItem
     * @param drawable
     */
    public static void setIcon(Context context, MenuItem menuItem, Drawable drawable){
        // Context is only checked, never used. A null context means nothing happens.
        if (context != null){
            setIcon(menuItem, drawable);
        }
    }

    /**
     * Sets the icon for an existing MenuItem, given an icon resource id (auto fetches drawable)
     * @param context
     * @param menuItem
     * @param iconResInt
     */
    public static void setIcon(Context context, MenuItem menuItem, int iconResInt){
        if (context != null){
            // A null item or drawable leaves the current icon untouched.
            setIcon(menuItem, context.getResources().getDrawable(iconResInt));
        }
    }

    public static MenuItem buildMenuItem(Menu menu, Context context, int itemId, int order, @StringRes int menuTitleId, @DrawableRes int menuIconId){
        // Icons built through this overload get the navbar_icon_primary tint.
        return buildMenuItem(menu, context, itemId, order, menuTitleId, menuIconId, R.color.navbar_icon_primary);
    }

    /**
     * Creates a menu item, with a corresponding icon and ids
     * @param menu
     * @param context
     * @param itemId
     * @param order
     * @param menuTitleId
     * @param menuIconId
     * @return MenuItem item newly created MenuItem
     */
    public static MenuItem buildMenuItem(Menu menu, Context context, int itemId, int order, @StringRes int menuTitleId, @DrawableRes int menuIconId, @ColorRes int iconColorId){
        // Group 0 means no group. SHOW_AS_ACTION_ALWAYS below puts the item in the bar even when
        // space is short.
        MenuItem item = menu.add(0, itemId, order, menuTitleId);

        Drawable icon = DrawableUtil.tint(context, menuIconId, iconColorId);

        item.setIcon(icon);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        return item;
    }

    /**
     * Tint a given icon using some color
     * @param menuItem
     * @param color
     */
    public static void tintIcon(MenuItem menuItem, @ColorInt int color){
        if (menuItem != null){
            // The tinted drawable replaces the item's icon.
            Drawable icon = DrawableUtil.tint(menuItem.getIcon(), color);
            menuItem.setIcon(icon);
        }
    }

    /**
     * Tint a given icon using some color resourceId
     * @param context
     * @param menuItem
     * @param colorId
     */
    public static void tintIcon(Context context, MenuItem menuItem, int colorId){
        // Unlike the other overloads, this one needs a non-null context.
        tintIcon(menuItem, context.getResources().getColor(colorId));
    }

    /**
     * Tint all the icons of a given menu List
     * @param menu
     * @param color
     */
    public static void tintAllIcons(Menu menu, @ColorInt int color){
        if (menu != null){
            // menu.size() is read on every pass.
            for (int i = 0; i < menu.size(); i ++){
                tintIcon(menu.getItem(i), color);
            }
        }
    }

    /**
     * Tint all the icons of a given menu List
     * @param menu
     * @param colorId
     */
    public static void tintAllIconsColorRes(Context context, Menu menu, @ColorRes int colorId){
        // A null context tints nothing.
        if (context != null){
            int colorInt = context.getResources().getColor(colorId);
            tintAllIcons(menu, colorInt);
        }
    }

    /**
     * Set the menu icon directly
     * @param menuItem
     * @param icon
     */
    public static void setIcon(MenuItem menuItem, Drawable icon){
        // Passing null never clears an existing icon. It is a no-op.
        if (menuItem != null && icon != null){
            menuItem.setIcon(icon);
        }
    }

    /**
     * Clear the tint associated with a given icon, if it exists
     * @param menuItem
     */
    public static void clearIconTint(MenuItem menuItem){
        // The item must have an icon, because getIcon() is dereferenced directly.
        menuItem.getIcon().setColorFilter(null); // clears any tinting
    }
}
