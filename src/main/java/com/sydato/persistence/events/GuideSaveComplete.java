/*
 * Save event that carries the Guide itself. Its product identifier is read from the guide, so the
 * guide must not be null. post sends the instance to the default EventBus.
 */
package com.sydato.persistence.events;

import com.sydato.persistence.guideset.guide.Guide;

import org.greenrobot.eventbus.EventBus;

public class GuideSaveComplete extends GuideSaveEvent {

    public final Guide guide;

    public GuideSaveComplete(Guide guide) {
        super(guide.getProductIdentifier());
        this.guide = guide;
    }

    @Override
    public void post() {
        EventBus.getDefault().post(this);
    }
}
