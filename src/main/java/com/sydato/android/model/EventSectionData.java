/*
 * Turns each row of an event cursor into an item for a multiple-choice view through cursorToItem.
 * A click on an item is announced by posting an ItemClick carrying that item on the event bus.
 */
package com.sydato.android.model;

import android.database.Cursor;

import com.sydato.android.view.MultipleChoiceView;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.util.DateUtil;

import java.util.Date;
import java.util.TimeZone;

public class EventSectionData extends CursorSectionData<EventSectionData.Item> implements MultipleChoiceView.ContentData<EventSectionData.Item> {
	
	public static class ItemClick extends com.sydato.util.eventbus.Event {
		public final Item item;
		public ItemClick(Item item) {
			this.item = item;
		}
	}
	
	/**
	 * An inner, non-static class, so items can read the outer guideTimeZone.
	 */
	public class Item extends MapSearchDataItem {	
		public final int eventId;
		public final String dateString;
		
		protected Item(Cursor cursor) {
			super(cursor);
			// The event id comes from column 0 of the row; dateString is always null here, so
			// hasSubtitle is false and getSubtitle returns null.
			eventId = cursor.getInt(0);
			dateString = null;
		}
		
		private Date getGuideDate(String isoDate) {
			return DateUtil.iso8601ToDate(isoDate, guideTimeZone);
		}
		
		@Override
		public String getSubtitle() {
			return dateString;
		}
		
		@Override
		public boolean hasSubtitle() {
			return dateString != null;
		}
    }

	private final TimeZone guideTimeZone; 
	
	public EventSectionData(Cursor cursor, Guide guide) {
		super(cursor);
		this.guideTimeZone = guide.getSummary().timeZone;
	}
	
	@Override
	public Item cursorToItem(Cursor cursor) {
		return new Item(cursor);
	}

	@Override
	public void onItemClick(Item item) {
		new ItemClick(item).post();
	}
	
}
