/*
 * Shows invite-only guides with the shared GuidesCard binding, then asks GuideAccessManager to
 * check access for the id of each guide in the item.
 */
package com.sydato.android.home.feed.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sydato.android.attendance.util.GuideAccessManager;
import com.sydato.android.home.feed.model.InviteOnlyGuidesItem;
import com.sydato.persistence.home.HomeGuide;

public class InviteOnlyGuidesCard extends GuidesCard<InviteOnlyGuidesItem> {
    public InviteOnlyGuidesCard(@NonNull Context context,
                                @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void bindObject(InviteOnlyGuidesItem item) {
        // The card is bound before any checks start; an empty guide list triggers no checks.
        super.bindObject(item);

        // check access for each invite-only guide present
        GuideAccessManager guideAccessManager = GuideAccessManager.get();
        for (HomeGuide guide : item.getGuides()) {
            guideAccessManager.checkGuideAccess(guide.getId());
        }
    }
}
