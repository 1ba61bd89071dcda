/*
 * Holds a menu item's settings as immutable values and adds them to a platform Menu on request, so
 * the same description can be added again each time a menu is rebuilt.
 */
package com.sydato.android.activity.menu;

import android.view.Menu;

/**
 * An options menu item: its id, title, icon, how it shows in the action bar and whether it shows.
 */
public class MenuItem {

    public final int id;
    public final int titleId;
    public final int iconId;
    public final int showAsAction;
    public final boolean visible;

    public MenuItem(int id, int titleId) {
        // Shorthand for a plain item: no icon, kept in the overflow, visible.
        this(id, titleId, 0, android.view.MenuItem.SHOW_AS_ACTION_NEVER, true);
    }

    public MenuItem(int id, int titleId, int iconId, int showAsAction, boolean visible) {
        this.id = id;
        this.titleId = titleId;
        this.iconId = iconId;
        this.showAsAction = showAsAction;
        this.visible = visible;
    }

    public android.view.MenuItem addTo(Menu menu, int order) {
        android.view.MenuItem item = menu.add(Menu.NONE, id, order, titleId);
        // Zero means no icon, so setIcon is skipped.
        if (iconId != 0) {
            item.setIcon(iconId);
        }
        item.setShowAsAction(showAsAction);
        item.setVisible(visible);
        return item;
    }
}
