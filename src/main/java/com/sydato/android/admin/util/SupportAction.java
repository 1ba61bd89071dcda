/*
 * Admin action that opens the support screen for a guide. It has no menu item or subtitle, keeps
 * its own guide id, and declares no required permission.
 */
package com.sydato.android.admin.util;

import android.content.Context;

import com.sydato.android.admin.support.AdminSupportActivity;

public class SupportAction extends AdminToolsAction {

    private int guideId;

    public SupportAction(String title, int guideId) {
        super(null, title, null);
        this.guideId = guideId;
    }

    @Override
    public void launchAction(Context context) {
        AdminSupportActivity.start(context, guideId);
    }
}
