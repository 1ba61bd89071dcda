/*
 * Turns a legacy alert's reminder lead time and event into a MyScheduleItem for the sync schema.
 * The constructor captures the edit timestamp, so every item built from one creator carries the
 * same edited value. The item is keyed by event id and tagged with the guide id and product
 * identifier from the provider.
 */
package com.sydato.persistence.migration;

import com.sydato.persistence.MyScheduleItem;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.sync.syncables.TimestampProvider;

import java.util.concurrent.TimeUnit;

public class MyScheduleItemCreator {

    private final int minutesPrior;
    private final long eventId;
    private final long currentSince;
    private final GuideProvider guideProvider;
    private final long received;

    public MyScheduleItemCreator(int minutesPrior, GuideEvent guideEvent, GuideProvider guideProvider, TimestampProvider timestampProvider, long received) {
        this(minutesPrior, guideEvent.getId(), guideProvider, timestampProvider, received);
    }

    public MyScheduleItemCreator(int minutesPrior, long eventId, GuideProvider guideProvider, TimestampProvider timestampProvider, long received) {
        this.minutesPrior = minutesPrior;
        this.eventId = eventId;
        // Taken once at construction, not when toMyScheduleItem is called.
        this.currentSince = timestampProvider.getTimestamp();
        this.guideProvider = guideProvider;
        this.received = received;
    }

    public MyScheduleItem toMyScheduleItem() {
        MyScheduleItem myScheduleItem = new MyScheduleItem();
        myScheduleItem.setGuideId(guideProvider.getGuideId());
        // Using the event id as the item id makes insertOrReplace overwrite any earlier item for
        // the same event.
        myScheduleItem.setId(eventId);
        myScheduleItem.setEdited(currentSince);
        myScheduleItem.setReceived(received);
        myScheduleItem.setHidden(false);
        // Lead time is stored in milliseconds: 15 minutes becomes 900000.
        myScheduleItem.setPrior(TimeUnit.MINUTES.toMillis(minutesPrior));
        myScheduleItem.setProductIdentifier(guideProvider.getProductIdentifier());
        return myScheduleItem;
    }
}
