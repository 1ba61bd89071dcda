/*
 * Broadcast intent saying access to one guide was revoked, with the guide id under GUIDE_ID_KEY.
 * Its action is always the class's canonical name, even after setAction.
 */
package com.sydato.android.attendance.util;

import android.content.Intent;

public class GuideAccessRevokedIntent extends Intent {
    public static String getName() {
        return GuideAccessRevokedIntent.class.getCanonicalName();
    }

    @Override
    public String getAction() {
        return getName();
    }

    public static String GUIDE_ID_KEY = "guide_id";

    private GuideAccessRevokedIntent() {
    }

    public GuideAccessRevokedIntent(int guideId) {
        super(getName());
        putExtra(GUIDE_ID_KEY, guideId);
    }
}
