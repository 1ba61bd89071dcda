/*
 * Event holding a product identifier, guide id, name and owner id, plus optionally the
 * GuideDetails they came from. The GuideDetails constructor copies those four values out of the
 * details and keeps the details object; the other constructor leaves it null until setGuideDetails
 * is called.
 */
package com.sydato.persistence.events;

import com.sydato.persistence.guide.GuideDetails;

import org.greenrobot.eventbus.EventBus;

public class GuideSaveStarted extends GuideSaveEvent {

    public final int guideId;
    public long ownerId;
    public final String name;
    private GuideDetails guideDetails;

    public GuideSaveStarted(String productIdentifier, int guideId, String name, long ownerId) {
        super(productIdentifier);
        this.name = name;
        this.guideId = guideId;
        this.ownerId = ownerId;
    }

    public GuideSaveStarted(GuideDetails guideDetails) {
        // The id is unboxed with intValue, so a GuideDetails with a null id throws here.
        this(guideDetails.getProductIdentifier(), guideDetails.getId().intValue(), guideDetails.getName(), guideDetails.getOwnerId());
        setGuideDetails(guideDetails);
    }

    public GuideDetails getGuideDetails() {
        return guideDetails;
    }

    @Override
    public void post() {
        EventBus.getDefault().post(this);
    }

    public GuideSaveStarted setGuideDetails(GuideDetails culledGuide) {
        // Returns this so the call can be chained, for example new
        // GuideSaveStarted(...).setGuideDetails(d).post().
        this.guideDetails = culledGuide;
        return this;
    }
}
