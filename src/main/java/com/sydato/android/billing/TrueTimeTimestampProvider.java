package com.sydato.android.billing;

import com.sydato.util.DateUtil;
import com.instacart.library.truetime.d_2;

import org.joda.time.DateTime;

public class TrueTimeTimestampProvider implements BillingTimestampProvider {

    @Override
    public String getTime() {
        try {
            return DateUtil.dateTimeToBuilderTimeString(new DateTime(d_2.d()));
        }
        catch (IllegalStateException e) {
            return DateUtil.dateTimeToBuilderTimeString(DateTime.now());
        }
    }
}
