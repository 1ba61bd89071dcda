/*
 * Admin action for editing a guide's sessions, requiring MOBILE_ADMIN_EDIT_SESSIONS. launchAction
 * looks up the guide's persistence by the menu item's guide id, then opens the sessions screen
 * with that id and the guide's product identifier.
 */
package com.sydato.android.admin.util;

import android.content.Context;

import com.sydato.android.admin.sessions.activity.AdminSessionsActivity;
import com.sydato.models.GBPermission;
import com.sydato.persistence.GuidePersistence;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.GuideMenuItem;

public class ScheduleAction extends PermissionedAdminToolsAction {

    public ScheduleAction(GuideMenuItem item, String title, String subtitle) {
        super(item, title, subtitle);
    }

    @Override
    public GBPermission getRequiredPermission() {
        return GBPermission.MOBILE_ADMIN_EDIT_SESSIONS;
    }

    @Override
    public void launchAction(Context context) {
        // Does nothing if guide persistence is not initialised, the item is null, or no
        // persistence exists for this guide.
        if (Persistence.GUIDE_PERSISTENCE != null && getItem() != null) {
            GuidePersistence guidePersistence = Persistence.GUIDE_PERSISTENCE.get((long) getItem().getGuideId());
            if (guidePersistence != null) {
                AdminSessionsActivity.start(context, getItem().getGuideId(), guidePersistence.getProductIdentifier(getItem().getGuideId()));
            }
        }
    }
}
