/*
 * Adapts a downloaded guide to the GuideProvider interface used by the migration code. The int and
 * persistence-Guide constructors look the guide up among downloaded guides, so the wrapped guide
 * is null when it is not downloaded. Only getGuideId checks for that; callers must confirm
 * exists() before using the other getters.
 */
package com.sydato.persistence.migration;

import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;

import org.joda.time.DateTimeZone;

public class GuideGuideProvider implements GuideProvider {

    private final Guide guide;

    public GuideGuideProvider(int guideId) {
        // Null when no downloaded guide has this id.
        this.guide = GuideSet.get().getDownloadedWithId(guideId);
    }

    public GuideGuideProvider(Guide guide) {
        this.guide = guide;
    }

    public GuideGuideProvider(com.sydato.persistence.guide.Guide guide) {
        // The persistence-layer Guide carries a Long id, narrowed to int for the downloaded-guide
        // lookup.
        this.guide = GuideSet.get().getDownloadedWithId((int)guide.getId().longValue());
    }

    @Override
    public String getDatabasePath() {
        return guide.getDatabasePath();
    }

    @Override
    public DateTimeZone getDateTimeZone() {
        return guide.getSummary().dateTimeZone;
    }

    @Override
    public int getGuideId() {
        // -1 stands for a guide that is not present.
        return exists() ? guide.getGuideId() : -1;
    }

    @Override
    public String getName() {
        return guide.getName();
    }

    @Override
    public String getProductIdentifier() {
        return guide.getProductIdentifier();
    }

    @Override
    public boolean exists() {
        return guide != null;
    }
}
