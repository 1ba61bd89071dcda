/*
 * Admin action that opens the notification screen for a guide and requires the GUIDE_MESSAGE_USERS
 * permission. launchAction needs both a menu item and initialised guide persistence. It reads the
 * inbox id from the "i" query parameter of the item's URL and passes it along with the guide's
 * product identifier.
 */
package com.sydato.android.admin.util;

import android.content.Context;
import android.net.Uri;

import com.sydato.android.admin.notifications.activity.AdminNotificationActivity;
import com.sydato.crashlogger.CrashLogger;
import com.sydato.models.GBPermission;
import com.sydato.persistence.GuidePersistence;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.GuideMenuItem;

public class NotificationAction extends PermissionedAdminToolsAction {
    public NotificationAction(GuideMenuItem item, String title, String subtitle) {
        super(item, title, subtitle);
    }

    @Override
    public GBPermission getRequiredPermission() {
        return GBPermission.GUIDE_MESSAGE_USERS;
    }

    @Override
    public void launchAction(Context context) {
        // Does nothing when there is no item, when guide persistence is not set up, or (below)
        // when no persistence exists for this guide.
        if (getItem() != null && Persistence.GUIDE_PERSISTENCE != null) {
            Uri uri = Uri.parse(getItem().getUrl());
            GuidePersistence guidePersistence = Persistence.GUIDE_PERSISTENCE.get((long) getItem().getGuideId());
            if (guidePersistence != null) {
                try {
                    // Integer.parseInt throws NumberFormatException when "i" is absent (null) or
                    // not numeric, as with "?i=abc". The launch is then skipped and the error is
                    // logged instead of crashing.
                    AdminNotificationActivity.start(context, getItem().getGuideId(), Integer.parseInt(uri.getQueryParameter("i")), guidePersistence.getProductIdentifier(getItem().getGuideId()));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    CrashLogger.logException(e);
                }
            }
        }
    }
}
