/*
 * Builds a ping upload body from a stored ping.
 */
package com.sydato.android.billing;

import android.content.Context;

import com.sydato.persistence.BillingPing;

public class PingDataFactory {

    public static PingData build(Context context, BillingPing ping) {
        PingData data = new PingData();

        // The device fields are refreshed from the current context, but the timestamp is the
        // ping's stored start time, not now.
        RegisterPayloadFactory.populate(context, ping.getStartTime(), data);

        // The local id is turned into a string so that the echoed value can be parsed back by
        // Long.valueOf.
        data.setClientPingId(Long.toString(ping.getId()));
        data.setProductIdentifier(ping.getProductIdentifier());
        data.setGuideUserId(ping.getUserId());
        data.setSpaceUid(ping.getSpaceUid());

        return data;
    }
}
