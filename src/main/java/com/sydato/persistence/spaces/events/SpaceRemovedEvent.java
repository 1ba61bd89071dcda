/*
 * Event that carries only the uid string of a removed space, set once in the constructor.
 */
package com.sydato.persistence.spaces.events;

import com.sydato.util.eventbus.Event;

public class SpaceRemovedEvent extends Event {

    private String spaceUid;

    public SpaceRemovedEvent(String spaceUid) {
        this.spaceUid = spaceUid;
    }

    public String getSpaceUid() {
        return spaceUid;
    }
}
