/*
 * Admin action base that adds one abstract method, which returns the GBPermission the action
 * requires.
 */
package com.sydato.android.admin.util;

import com.sydato.models.GBPermission;
import com.sydato.persistence.guide.GuideMenuItem;

public abstract class PermissionedAdminToolsAction extends AdminToolsAction {
    public PermissionedAdminToolsAction(GuideMenuItem item, String title, String subtitle) {
        super(item, title, subtitle);
    }

    public abstract GBPermission getRequiredPermission();
}
