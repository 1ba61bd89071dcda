/*
 * Base for guide save events: it holds a product identifier, and post sends the instance to the
 * default EventBus, whose subscribers receive it by its runtime class.
 */
package com.sydato.persistence.events;

import org.greenrobot.eventbus.EventBus;

public class GuideSaveEvent {

    public final String productIdentifier;

    protected GuideSaveEvent(String productIdentifier) {
        this.productIdentifier = productIdentifier;
    }

    public void post() {
        EventBus.getDefault().post(this);
    }

}
