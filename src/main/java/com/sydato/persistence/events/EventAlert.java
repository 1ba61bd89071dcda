/*
 * Carries an event alert's title, product identifier, event id, database id, guide id and ad hoc
 * flag, and moves them into and out of an Intent's extras under the KEY_ constants. toExtras
 * writes every field, and fromExtras reads them into a new instance, so a round trip through one
 * Intent restores the same values.
 */
package com.sydato.persistence.events;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

public class EventAlert {
    /**
     * These names are shared by toExtras and fromExtras; an Intent built elsewhere must use them
     * for fromExtras to find the values.
     */
    public static String KEY_EVENT_DB_ID = "event_db_id";
    public static String KEY_EVENT_ID = "event_id";
    public static String KEY_EVENT_TITLE = "event_title";
    public static String KEY_GUIDE_ID = "guide_id";
    public static String KEY_IS_ADHOC = "is_adhoc";
    public static String KEY_PRODUCT_ID = "product_id";

    private String eventTitle;
    private String productIdentifier;
    private int eventId;
    private int eventDbId;
    private int guideId;
    private boolean isAdHoc;

    public EventAlert(String eventTitle, String productIdentifier, int eventId, int eventDbId, int guideId, boolean isAdHoc) {
        this.eventTitle = eventTitle;
        this.productIdentifier = productIdentifier;
        this.eventId = eventId;
        this.eventDbId = eventDbId;
        this.guideId = guideId;
        this.isAdHoc = isAdHoc;
    }

    @Nullable
    public static EventAlert fromExtras(Intent intent) {
        // Null is returned only when the Intent has no extras at all. Missing single keys take
        // defaults: null for the strings, 0 for the event and db ids, -1 for the guide id and
        // false for the ad hoc flag.
        Bundle extras = intent.getExtras();
        if (extras != null) {
            String eventTitle = extras.getString(KEY_EVENT_TITLE);
            String productIdentifier = extras.getString(KEY_PRODUCT_ID);
            int eventId = extras.getInt(KEY_EVENT_ID);
            int dbId = extras.getInt(KEY_EVENT_DB_ID);
            int guideId = extras.getInt(KEY_GUIDE_ID, -1);
            boolean isAdHoc = extras.getBoolean(KEY_IS_ADHOC, false);
            return new EventAlert(eventTitle, productIdentifier, eventId, dbId, guideId, isAdHoc);
        }
        return null;
    }

    public int getEventDbId() {
        return eventDbId;
    }

    public int getEventId() {
        return eventId;
    }

    public String getEventTitle() {
        return eventTitle;
    }

    public int getGuideId() {
        return guideId;
    }

    public String getProductIdentifier() {
        return productIdentifier;
    }

    public boolean isAdHoc() {
        return isAdHoc;
    }

    public void toExtras(Intent intent) {
        // The ints are written as int extras and the flag as a boolean extra, matching the getInt
        // and getBoolean calls in fromExtras.
        intent.putExtra(EventAlert.KEY_EVENT_TITLE, eventTitle);
        intent.putExtra(EventAlert.KEY_PRODUCT_ID, productIdentifier);
        intent.putExtra(EventAlert.KEY_EVENT_ID, eventId);
        intent.putExtra(EventAlert.KEY_EVENT_DB_ID, eventDbId);
        intent.putExtra(EventAlert.KEY_GUIDE_ID, guideId);
        intent.putExtra(EventAlert.KEY_IS_ADHOC, isAdHoc);
    }
}
