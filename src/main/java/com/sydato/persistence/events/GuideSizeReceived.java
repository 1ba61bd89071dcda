/*
 * Save event reporting a product's size as a long; post sends it to the default EventBus.
 */
package com.sydato.persistence.events;

import org.greenrobot.eventbus.EventBus;

public class GuideSizeReceived extends GuideSaveEvent {

    public final long size;

    public GuideSizeReceived(String productIdentifier, long size) {
        super(productIdentifier);
        this.size = size;
    }

    @Override
    public void post() {
        EventBus.getDefault().post(this);
    }
}
