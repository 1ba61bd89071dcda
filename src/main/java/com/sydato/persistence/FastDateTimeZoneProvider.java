/*
 * Supplies Joda-Time zones by converting a java.util.TimeZone into a fixed offset taken at the
 * moment of lookup, once initialize() has registered the class through a system property.
 */
package com.sydato.persistence;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

import org.joda.time.DateTimeZone;
import org.joda.time.tz.Provider;

/**
 * A fast mapping between java.util.TimeZone and org.joda.time.DateTimeZone, using the zone's current fixed offset
 */
public class FastDateTimeZoneProvider implements Provider {
    public static final Set<String> AVAILABLE_IDS = new HashSet<>();

    static {
        AVAILABLE_IDS.addAll(Arrays.asList(TimeZone.getAvailableIDs()));
    }

    public static void initialize() {
        // Takes effect only if set before Joda-Time first loads its zone provider.
        System.setProperty("org.joda.time.DateTimeZone.Provider", FastDateTimeZoneProvider.class.getName());
    }

    @Override
    public Set getAvailableIDs() {
        return AVAILABLE_IDS;
    }

    @Override
    public DateTimeZone getZone(String id) {
        if (id == null) {
            return DateTimeZone.UTC;
        }

        // TimeZone.getTimeZone returns GMT for an unknown ID, so such IDs yield offset zero.
        TimeZone jz = TimeZone.getTimeZone(id);

        if (jz == null) {
            return DateTimeZone.UTC;
        } else {
            // Example: a raw offset of 3,600,000 ms, while in daylight time with 3,600,000 ms
            // savings, gives forOffsetMillis(7,200,000), a fixed +02:00 zone that does not follow
            // later DST changes.
            int offset = jz.getRawOffset();
            int daylightOffset = 0;

            if (jz.inDaylightTime(new Date())) {
                daylightOffset = jz.getDSTSavings();
            }

            offset += daylightOffset;
            return DateTimeZone.forOffsetMillis(offset);
        }
    }
}
