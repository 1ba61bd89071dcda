/*
 * Event carrying one integer visibility value, set at construction and only readable afterward.
 */
package com.sydato.android.messaging.event;

import com.sydato.util.eventbus.Event;

public class ActionBarChangeEvent extends Event {

    private int mVisibility;

    public ActionBarChangeEvent(int visibility) {
        mVisibility = visibility;
    }

    public int getVisibility() {
        return mVisibility;
    }

}
