/*
 * Cursor-backed list of points of interest for a multiple-choice view. Each row becomes an Item,
 * and a click posts an ItemClick event carrying that item.
 */
package com.sydato.android.model;

import android.database.Cursor;

import com.sydato.android.view.MultipleChoiceView;
import com.sydato.util.eventbus.Event;

public class PoiSectionData extends CursorSectionData<PoiSectionData.Item>
        implements MultipleChoiceView.ContentData<PoiSectionData.Item> {
    public PoiSectionData(Cursor cursor) {
        super(cursor);
    }

    @Override
    public Item cursorToItem(Cursor cursor) {
        return new Item(cursor);
    }

    @Override
    public void onItemClick(Item item) {
        new ItemClick(item).post();
    }

    public static class Item extends MapSearchDataItem {
        public final int poiId;

        protected Item(Cursor cursor) {
            super(cursor);
            // The id is copied from column 0 when the item is made, so it stays fixed after the
            // shared cursor moves. The title, by contrast, is still read live from the cursor.
            this.poiId = cursor.getInt(0);
        }
    }

    public static class ItemClick extends Event {
        public final Item item;

        public ItemClick(Item item) {
            this.item = item;
        }
    }
}
