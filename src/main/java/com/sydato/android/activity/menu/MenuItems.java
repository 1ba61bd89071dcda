/*
 * Registers a MenuDelegate on the screen's observable menu that adds the described item when the
 * menu is created and runs its action when that item is picked.
 */
package com.sydato.android.activity.menu;

import android.view.Menu;

import com.sydato.module_common.MenuDelegate;

/**
 * Adds described items to a screen's options menu.
 */
public class MenuItems {

    public static void add(MenuDelegate.Observable menu, final MenuItemDescriptor descriptor, final int position) {
        menu.register(new MenuDelegate() {
            @Override
            public void onCreateOptionsMenu(Menu menu) {
                // The id check stops a repeated onCreateOptionsMenu from adding the same item
                // twice.
                if (menu.findItem(descriptor.getMenuItem().id) == null) {
                    descriptor.getMenuItem().addTo(menu, position);
                }
            }

            @Override
            public boolean onOptionsItemSelected(android.view.MenuItem item) {
                if (item.getItemId() == descriptor.getMenuItem().id) {
                    descriptor.action();
                    return true;
                }
                // False leaves items with other ids to other delegates or the screen.
                return false;
            }
        });
    }
}
