/*
 * Formats the current time for the billing server, preferring the network-synced TrueTime clock.
 */
package com.sydato.android.billing;

import com.sydato.util.DateUtil;
import com.instacart.library.truetime.TrueTime;

import org.joda.time.DateTime;

public class TrueTimeTimestampProvider implements BillingTimestampProvider {

    @Override
    public String getTime() {
        try {
            return DateUtil.dateTimeToBuilderTimeString(new DateTime(TrueTime.now()));
        }
        catch (IllegalStateException e) {
            return DateUtil.dateTimeToBuilderTimeString(DateTime.now());
        }
    }
}
