/*
 * Keeps the guide ids where the current user is publicly visible in
 * GlobalsUtil.GUIDES_PUBLIC_VISIBILITY and publishes a copy through one lazily created shared
 * SmartObservable instance. setPublicVisibility edits the global set and then publishes it. When
 * the set is null, isPubliclyVisible returns false and setPublicVisibility does nothing.
 */
package com.sydato.attendees;

import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.util.SmartObservable;

import java.util.HashSet;

/**
 * When public visibility changes, post an event on this data bus and also update
 * (in memory) the GlobalsUtil.GUIDES_PUBLIC_VISIBILITY set.
 */
public class CurrentUserPublicVisibilityEvents extends SmartObservable<HashSet> {

    private static CurrentUserPublicVisibilityEvents ourInstance;

    public static CurrentUserPublicVisibilityEvents getInstance() {
        if (ourInstance == null) {
            ourInstance = new CurrentUserPublicVisibilityEvents();
        }
        return ourInstance;
    }

    @Override
    public void clearData() {
        if (GlobalsUtil.GUIDES_PUBLIC_VISIBILITY != null) {
            GlobalsUtil.GUIDES_PUBLIC_VISIBILITY.clear();
        }

        super.clearData();
    }

    public boolean isPubliclyVisible(long guideId) {
        return GlobalsUtil.GUIDES_PUBLIC_VISIBILITY != null && GlobalsUtil.GUIDES_PUBLIC_VISIBILITY.contains(guideId);
    }

    public void setPublicVisibility(long guideId, boolean publiclyVisible) {
        if (GlobalsUtil.GUIDES_PUBLIC_VISIBILITY == null) {
            return;
        }
        if (publiclyVisible) {
            GlobalsUtil.GUIDES_PUBLIC_VISIBILITY.add(guideId);
        } else {
            GlobalsUtil.GUIDES_PUBLIC_VISIBILITY.remove(guideId);
        }

        // A new HashSet is published, so observers get a snapshot that later edits of the global
        // set do not change.
        super.setData(new HashSet(GlobalsUtil.GUIDES_PUBLIC_VISIBILITY));
    }
}
