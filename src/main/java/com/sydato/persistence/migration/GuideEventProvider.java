package com.sydato.persistence.migration;

import com.sydato.persistence.guide.GuideEvent;

/**
 * Looks up one event by id in the database of the guide the provider describes.
 */
public interface GuideEventProvider {
    GuideEvent getGuideEvent(GuideProvider guideProvider, long eventId);
}
