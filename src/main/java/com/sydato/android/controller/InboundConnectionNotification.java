/*
 * Builds the text of an inbound connection push notification from the sender's first name, which
 * it reads from the legacy push payload's metadata.
 */
package com.sydato.android.controller;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.sydato.android.R;
import com.sydato.android.util.push.model.PushNotificationLegacy;

public class InboundConnectionNotification extends ConnectionNotification {

    public InboundConnectionNotification(@NonNull Context context, PushNotificationLegacy pushNotificationLegacy, int type) {
        super(context, pushNotificationLegacy, type);
    }


    @Override
    protected String getMessage() {
        // Expects the metadata shape {"meta": {"firstName": ...}}; if either key is missing, the
        // message is null. Otherwise the name fills the INBOUND_NOTIF_SINGLE string resource.
        JsonObject data = pushNotificationLegacy.getMetadata();
        if (data.has("meta")) {
            JsonObject metadata = data.getAsJsonObject("meta");
            if (metadata.has("firstName")) {
                String firstName = metadata.getAsJsonPrimitive("firstName").getAsString();
                return context.getString(R.string.INBOUND_NOTIF_SINGLE, firstName);
            }
        }
        return null;
    }

}
