/*
 * Reads the current menu item from the persistence on each getItem call and wraps its name in a
 * TitleViewItem for the action bar, in standard navigation mode.
 */
package com.sydato.android.app.activity.guide.details;

import androidx.appcompat.app.ActionBar;

import com.sydato.android.model.TitleViewItem;
import com.sydato.persistence.MenuItemsPersistence;
import com.sydato.persistence.guide.GuideMenuItem;

/**
 * The guide screen's action bar title: the name of the menu item shown.
 */
public class TitleViewPresenter {

    private final MenuItemsPersistence menuItemsPersistence;

    public TitleViewPresenter(MenuItemsPersistence menuItemsPersistence) {
        this.menuItemsPersistence = menuItemsPersistence;
    }

    public TitleViewItem getItem() {
        GuideMenuItem item = menuItemsPersistence.getCurrentItem();
        // With no current item the title is null. The first argument is always null here.
        return new TitleViewItem(null, item == null ? null : item.getName(), ActionBar.NAVIGATION_MODE_STANDARD);
    }
}
