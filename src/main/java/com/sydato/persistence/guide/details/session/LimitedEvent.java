/*
 * Exposes capacity and registration state of a limited event, plus its times.
 */
package com.sydato.persistence.guide.details.session;

import org.joda.time.DateTime;
import org.joda.time.LocalDateTime;

public interface LimitedEvent {

    Integer getMaxCapacity();

    Integer getRegisteredAttendees();

    Boolean getRegistrationRequired();

    Boolean getWaitlist();

    DateTime getUserZonedStartTime();
    DateTime getUserZonedEndTime();
    DateTime getUserZonedRegistrationStartTime();

    /**
     * Returns a zone-less LocalDateTime, unlike the DateTime getters above, which carry a time
     * zone.
     */
    LocalDateTime getUserZonedLocalRegistrationStartTime();
    LocalDateTime getGuideZonedStartTime();
    LocalDateTime getGuideZonedEndTime();

}
