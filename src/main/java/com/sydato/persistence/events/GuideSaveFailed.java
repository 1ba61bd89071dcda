/*
 * Carries a product identifier and guide id. It does not extend GuideSaveEvent, so subscribers to
 * GuideSaveEvent do not receive it; it is posted to the default EventBus through its own post.
 */
package com.sydato.persistence.events;

import org.greenrobot.eventbus.EventBus;

public class GuideSaveFailed {
    public final int guideId;

    public final String productIdentifier;

    public GuideSaveFailed(String productIdentifier, int guideId) {
        this.productIdentifier = productIdentifier;
        this.guideId = guideId;
    }

    public void post() {
        EventBus.getDefault().post(this);
    }
}
