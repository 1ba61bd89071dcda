/*
 * Wraps a single Intent in an event-bus Event so that it can be posted and read back through
 * getIntent.
 */
package com.sydato.android.feature.user.profile.edit_settings;

import android.content.Intent;

import com.sydato.util.eventbus.Event;

public class PhotoResultIntentEvent extends Event {

    private Intent intent;

    public PhotoResultIntentEvent(Intent intent) {
        this.intent = intent;
    }

    public Intent getIntent() {
        return this.intent;
    }
}
