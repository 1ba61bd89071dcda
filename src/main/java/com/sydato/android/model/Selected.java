/*
 * Pairs a set of selected ids with one selected menu item, storing both references exactly as
 * passed in.
 */
package com.sydato.android.model;

import com.sydato.persistence.guide.GuideMenuItem;

import java.util.Set;

public class Selected {

    public final Set<Long> selected;
    public final GuideMenuItem selectedItem;

    public Selected(final Set<Long> selected, final GuideMenuItem selectedItem) {
        this.selected = selected;
        this.selectedItem = selectedItem;
    }
}
