/*
 * Turns the pins found for an event, location or point of interest into a map display for one
 * guide. Each pin* method asks PinFactory, which is built on the guide's database session, for the
 * pins and passes them to dropPins.
 */
package com.sydato.android.controller;

import android.content.Context;
import android.content.Intent;

import com.sydato.android.app.activity.MultiplePinActivity;
import com.sydato.android.persistence.PinFactory;
import com.sydato.persistence.GuideDatabase;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;

import java.util.ArrayList;
import java.util.List;

public class PinDropper {
    private final long guideId;
    private final PinFactory pinFactory;
    private GuideDatabase db = null;

    public PinDropper(Guide guide, Context context) {
        this.guideId = guide.getGuideId();
        db = guide.getDatabase(context);
        pinFactory = new PinFactory(db.getSession());
    }

    public PinDropper(long guideId, Context context) {
        this.guideId = guideId;
        // Looks up the downloaded guide with this id, narrowed to int, and opens its database.
        db = GuideSet.get()
                .getDownloadedWithId((int) guideId)
                .getDatabase(context);
        pinFactory = new PinFactory(db.getSession());
    }

    public void dropPins(List<Pin> pins, Context context) {
        // With no pins, nothing is shown.
        if (pins == null || pins.isEmpty()) {
            return;
        }
        // A single pin is dropped directly; several pins open MultiplePinActivity, which gets a
        // copied ArrayList of the pins and the guide id as extras.
        if (pins.size() == 1) {
            pins.get(0).drop(guideId, context);
        } else if (pins.size() > 1) {
            Intent start = new Intent(context, MultiplePinActivity.class);
            MultiplePinActivity.Params params = new MultiplePinActivity.Params(new ArrayList<>(pins), (int) guideId);
            params.setAsExtras(start);
            context.startActivity(start);
        }
    }

    public void pinEvent(int eventId, Context context) {
        List<Pin> eventPins = pinFactory.fromEvent(eventId);
        dropPins(eventPins, context);
    }

    public void pinLocation(int visibleLocationId, Context context) {
        List<Pin> locationPins = pinFactory.fromLocation(visibleLocationId);
        dropPins(locationPins, context);
    }

    public void pinPoi(int poiId, Context context) {
        List<Pin> poiPins = pinFactory.fromPoi(poiId);
        dropPins(poiPins, context);
    }
}
