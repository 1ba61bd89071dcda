package com.sydato.persistence.events;

import com.sydato.persistence.guideset.guide.Guide;

import org.greenrobot.eventbus.c_2;

public class GuideSaveComplete extends GuideSaveEvent {

    public final Guide guide;

    public GuideSaveComplete(Guide guide) {
        super(guide.getProductIdentifier());
        this.guide = guide;
    }

    @Override
    public void post() {
        c_2.d().b(this);
    }
}
