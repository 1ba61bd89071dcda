/*
 * Cursor-backed list of map locations for a multiple-choice view. Each row is wrapped as an Item,
 * and clicking an item posts an ItemClick event that carries it.
 */
package com.sydato.android.model;

import android.database.Cursor;

import com.sydato.android.view.MultipleChoiceView;
import com.sydato.util.eventbus.Event;

public class LocationSectionData extends CursorSectionData<LocationSectionData.Item>
        implements MultipleChoiceView.ContentData<LocationSectionData.Item> {
    public LocationSectionData(Cursor cursor) {
        super(cursor);
    }

    @Override
    public Item cursorToItem(Cursor cursor) {
        // The Item keeps a reference to the cursor, not copies of its values.
        return new Item(cursor);
    }

    @Override
    public void onItemClick(Item item) {
        new ItemClick(item).post();
    }

    public static class Item extends MapSearchDataItem {
        protected Item(Cursor cursor) {
            super(cursor);
        }

        public int getLocationId() {
            // Reads column 0 at the cursor's current position, so the result depends on where the
            // shared cursor was last moved, not on where it stood when the item was made.
            return getCursor().getInt(0);
        }
    }

    public static class ItemClick extends Event {
        public final Item item;

        public ItemClick(Item item) {
            this.item = item;
        }
    }
}
