/*
 * Bridges Push's guide access check to the GuideAccessManager singleton, delegating each call
 * unchanged.
 */
package com.sydato.android.util;

import com.sydato.android.attendance.util.GuideAccessManager;
import com.sydato.models.User;
import com.sydato.persistence.Push;
import com.sydato.persistence.guideset.guide.Guide;

public class GuideAccessManagerGuideAccessProvider implements Push.GuideAccessProvider {
    @Override
    public boolean userHasAccess(Guide guide, User user) {
        return GuideAccessManager.get().hasAccess(guide, user);
    }
}
