/*
 * Event carrying a product identifier; matches lets a receiver check whether the event concerns a
 * given guide.
 */
package com.sydato.persistence.events;

import com.sydato.util.eventbus.Event;

public class GuideCorruptedUpdateFinished extends Event {
    private final String productIdentifier;

    public GuideCorruptedUpdateFinished(String productIdentifier) {
        this.productIdentifier = productIdentifier;
    }

    public boolean matches(String productIdentifier) {
        // Uses equals on the stored identifier, so a null argument returns false.
        return this.productIdentifier.equals(productIdentifier);
    }
}
