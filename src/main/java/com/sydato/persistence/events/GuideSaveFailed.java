package com.sydato.persistence.events;

import org.greenrobot.eventbus.c_2;

public class GuideSaveFailed {
    public final int guideId;

    public final String productIdentifier;

    public GuideSaveFailed(String productIdentifier, int guideId) {
        this.productIdentifier = productIdentifier;
        this.guideId = guideId;
    }

    public void post() {
        c_2.d().b(this);
    }
}
