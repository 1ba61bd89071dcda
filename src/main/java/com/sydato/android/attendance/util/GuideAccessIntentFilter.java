/*
 * Intent filter that matches only the GuideAccessRevokedIntent action, the same action
 * GuideAccessBroadcastReceiver checks.
 */
package com.sydato.android.attendance.util;

import android.content.IntentFilter;

public class GuideAccessIntentFilter extends IntentFilter {
    public GuideAccessIntentFilter() {
        super(GuideAccessRevokedIntent.getName());
    }
}
