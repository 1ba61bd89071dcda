package com.sydato.persistence.events;

import org.greenrobot.eventbus.c_2;

public class GuideSizeReceived extends GuideSaveEvent {

    public final long size;

    public GuideSizeReceived(String productIdentifier, long size) {
        super(productIdentifier);
        this.size = size;
    }

    @Override
    public void post() {
        c_2.d().b(this);
    }
}
