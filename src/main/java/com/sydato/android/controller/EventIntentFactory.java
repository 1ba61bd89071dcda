package com.sydato.android.controller;

import com.sydato.android.controller.urilauncher.NewIntentFactory;
import com.sydato.android.schedule.details.EventDetailsActivity;

/**
 * The "event" module: a session's details by its id, or a meeting's when the uri says type=meet
 * (both parameters pass on as extras).
 */
public class EventIntentFactory extends NewIntentFactory {

    public EventIntentFactory() {
        super(EventDetailsActivity.class);
    }
}
