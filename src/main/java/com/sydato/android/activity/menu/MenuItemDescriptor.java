package com.sydato.android.activity.menu;

/**
 * An options menu item together with what it does.
 */
public interface MenuItemDescriptor {

    MenuItem getMenuItem();

    void action();
}
