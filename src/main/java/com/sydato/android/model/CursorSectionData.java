package com.sydato.android.model;

import android.database.Cursor;

/**
 * A section whose items are the rows of a cursor; an item is made from the cursor moved to its row.
 */
public abstract class CursorSectionData<V> {
    private final Cursor cursor;

    public CursorSectionData(Cursor cursor) {
        this.cursor = cursor;
    }

    public abstract V cursorToItem(Cursor cursor);

    public int getCount() {
        return cursor.getCount();
    }

    /**
     * Moves the shared cursor, so cursorToItem must read the row at once and not keep the cursor.
     * Valid indexes are 0 to getCount() - 1.
     */
    public V getItem(int index) {
        cursor.moveToPosition(index);
        return cursorToItem(cursor);
    }
}
