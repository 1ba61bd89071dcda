/*
 * Describes one guide to the migration code: database path, time zone, id, name, product
 * identifier and presence.
 */
package com.sydato.persistence.migration;

import org.joda.time.DateTimeZone;

public interface GuideProvider {
    String getDatabasePath();
    DateTimeZone getDateTimeZone();
    int getGuideId();
    String getName();
    String getProductIdentifier();
    boolean exists();
}
