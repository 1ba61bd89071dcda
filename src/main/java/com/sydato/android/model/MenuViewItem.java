package com.sydato.android.model;

import android.view.Menu;

/**
 * Lets a view item put its own entry into an Android Menu.
 */
public interface MenuViewItem {
    /**
     * Adds this item to the given menu.
     */
    void add(Menu menu);
}
