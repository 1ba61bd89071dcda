/*
 * Pairs a guide with its HomeGuide form, converted once at construction so that iterating home
 * guides does no conversion on each call.
 */
package com.sydato.persistence.guideset;

import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.home.HomeGuide;
import com.sydato.persistence.home.HomeGuideFactory;

public class GuideSetItem {
    private final Guide guide;
    private final HomeGuide homeGuide;

    public GuideSetItem(Guide guide) {
        this.guide = guide;
        this.homeGuide = HomeGuideFactory.utilGuideToHomeGuide(guide);
    }

    public Guide getGuide() {
        return guide;
    }

    public HomeGuide getHomeGuide() {
        return homeGuide;
    }
}
