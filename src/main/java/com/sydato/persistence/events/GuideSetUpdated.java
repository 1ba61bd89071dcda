package com.sydato.persistence.events;

import com.sydato.util.eventbus.Event;

/** Events fired when the guide set is modified.
 *
 */
public class GuideSetUpdated extends Event {

    /**
     * Identifies the guide that left the set by its product identifier.
     */
    public static class Removed extends GuideSetUpdated {

        public final String productIdentifier;

        public Removed(String productIdentifier) {
            this.productIdentifier = productIdentifier;
        }
    }

}
