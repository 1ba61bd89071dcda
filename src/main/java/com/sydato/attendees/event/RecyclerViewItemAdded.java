package com.sydato.attendees.event;

import com.sydato.util.eventbus.Event;

/**
 * Event bus event carrying the position at which a RecyclerView item was added.
 */
public class RecyclerViewItemAdded extends Event {

    int mPosition;

    public int getPosition() {
        return mPosition;
    }

    public RecyclerViewItemAdded(int position) {
        mPosition = position;
    }

}
