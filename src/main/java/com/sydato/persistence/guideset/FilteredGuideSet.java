/*
 * Holds one space's subset of the master guide list; registering with the master in the
 * constructor feeds it the matching items at once, and after that the master pushes adds,
 * removals, clears and re-sorts into it.
 */
package com.sydato.persistence.guideset;

import android.content.Context;

import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.guideset.guide.Guide;

class FilteredGuideSet extends GuideSet implements MasterGuideSet.FilteredListener {

    FilteredGuideSet(Context context, BaseSessionState sessionState, String spaceUid, MasterGuideSet master) {
        super(context, sessionState);
        master.addFilteredListener(spaceUid, this);
    }

    @Override
    public void add(GuideSetItem item) {
        guides.add(item);
    }

    @Override
    public void clear() {
        guides.clear();
    }

    @Override
    public void removeByProductIdentifier(String productIdentifier) {
        // Passes false, so no Removed event is posted here; the master's own removal decides
        // whether one is posted.
        super.remove(productIdentifier, false);
    }

    @Override
    public void sortGuides() {
        super.sortGuides();
    }

    @Override
    public void add(Guide guide) {
        super.add(guide);
    }

}
