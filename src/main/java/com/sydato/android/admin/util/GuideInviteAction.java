/*
 * Admin tool action that loads the guide by id from that guide's own database session and passes a
 * GuideShareable built from it to a Sharer.
 */
package com.sydato.android.admin.util;

import android.content.Context;

import com.sydato.android.model.GuideShareable;
import com.sydato.module_common.Sharer;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.Guide;

/**
 * Invites a user to the guide: shares the guide's link through the share sheet.
 */
public class GuideInviteAction extends AdminToolsAction {

    private int guideId;

    public GuideInviteAction(String title, String subtitle, int guideId) {
        // null is passed as the first base argument; only the title, subtitle and guide id are
        // given.
        super(null, title, subtitle);
        this.guideId = guideId;
    }

    @Override
    public void launchAction(Context context) {
        // The int id is widened to long both to pick the guide's session and to load the Guide
        // row.
        Guide guide = Persistence.GUIDE_SESSION.get((long) guideId).getGuideDao().load((long) guideId);
        new Sharer(context).share(new GuideShareable(context.getResources(), guide));
    }
}
