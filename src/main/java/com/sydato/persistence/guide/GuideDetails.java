/*
 * Getter-only view of a guide. It offers dates, images, venue and space as typed objects and flags
 * as primitive booleans, not as the entity's stored strings.
 */
package com.sydato.persistence.guide;

import com.sydato.models.ImageSet;
import com.sydato.models.Subspace;

import java.util.Date;

public interface GuideDetails {
    Long getId();
    String getName();
    String getDescriptionHtml();
    Date getStartDate();
    Date getEndDate();
    Venue getVenue();
    Subspace getSpace();
    ImageSet getCover();
    ImageSet getIcon();
    ImageSet getIconRaw();
    String getProductIdentifier();
    boolean isPreview();
    boolean isInviteOnly();
    boolean isLoginRequired();
    Long getOwnerId();
}
