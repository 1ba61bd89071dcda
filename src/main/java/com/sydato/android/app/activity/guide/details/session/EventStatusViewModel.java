package com.sydato.android.app.activity.guide.details.session;

/**
 * Immutable snapshot of an event's capacity state (open spaces, maximum capacity and waitlist
 * flag), built directly or from an EventLimitedData.
 */
public class EventStatusViewModel {

    /**
     * EventLimitedData maps a missing capacity to -1, so such events also read as initial status.
     */
    public static final int INITIAL_VALUE = -1;

    public final int spacesRemain;
    public final int maxCapacity;
    public final boolean waitlist;

    public EventStatusViewModel(int spacesRemain, int maxCapacity, boolean waitlist) {
        this.spacesRemain = spacesRemain;
        this.maxCapacity = maxCapacity;
        this.waitlist = waitlist;
    }

    public boolean isEventFull() {
        // Unlike EventLimitedData.isEventFull, an open waitlist keeps the event from counting as
        // full.
        return maxCapacity > 0 && spacesRemain <= 0 && !waitlist;
    }

    public boolean isInitialStatus() {
        return maxCapacity == INITIAL_VALUE;
    }

    public boolean isOpenRegistration() {
        return spacesRemain > 0;
    }

    public boolean isOpenWaitlist() {
        return waitlist;
    }

    public EventStatusViewModel(EventLimitedData limitedData) {
        spacesRemain = limitedData.getOpenSpaces();
        maxCapacity = limitedData.getMaxCapacity();
        waitlist = limitedData.getWaitList();
    }
}
