package com.sydato.persistence.events;

import org.greenrobot.eventbus.c_2;

public class GuideSaveEvent {

    public final String productIdentifier;

    protected GuideSaveEvent(String productIdentifier) {
        this.productIdentifier = productIdentifier;
    }

    public void post() {
        c_2.d().b(this);
    }

}
