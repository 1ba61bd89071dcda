/*
 * Event carrying a guide's product identifier and name; both fields are final and set only in the
 * constructor.
 */
package com.sydato.persistence.events;

import com.sydato.util.eventbus.Event;

public class GuideDownloadCanceledEvent extends Event {
    public final String productIdentifier;
    public final String name;

    public GuideDownloadCanceledEvent(String productIdentifier, String name) {
        this.productIdentifier = productIdentifier;
        this.name = name;
    }
}
