/*
 * Closes the guide screen it is given when a broadcast says access to that same guide was revoked,
 * after posting a GuideClosedEvent.
 */
package com.sydato.android.attendance.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sydato.android.attendance.event.GuideClosedEvent;
import com.sydato.module_common.activity.GuideActivity;

public class GuideAccessBroadcastReceiver extends BroadcastReceiver {

    private final GuideActivity activity;
    private final int guideId;

    public GuideAccessBroadcastReceiver(GuideActivity activity) {
        this.activity = activity;
        // Read once here, so later changes to the activity's guideId do not reach this receiver.
        this.guideId = (int) activity.guideId;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // An intent without the id extra reads as -1, which matches only when guideId is also -1.
        if (intent.getAction().equals(GuideAccessRevokedIntent.getName())
                && intent.getIntExtra(GuideAccessRevokedIntent.GUIDE_ID_KEY, -1) == guideId) {
            new GuideClosedEvent().postSticky();
            activity.finish();
        }
    }
}
