/*
 * Base for map search results backed by a shared Cursor. The title comes from column 1 at the
 * cursor's current position, and no subtitle is ever offered.
 */
package com.sydato.android.model;

import android.database.Cursor;

import com.sydato.android.view.MultipleChoiceView;

public abstract class MapSearchDataItem
        implements MultipleChoiceView.Item {
    private final Cursor c;

    protected MapSearchDataItem(Cursor c) {
        this.c = c;
    }

    protected Cursor getCursor() {
        return c;
    }

    @Override
    public String getTitle() {
        return c.getString(1);
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    public boolean hasSubtitle() {
        return false;
    }
}
