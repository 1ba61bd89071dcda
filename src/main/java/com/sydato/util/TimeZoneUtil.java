package com.sydato.util;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;

public class TimeZoneUtil {

    /**
     * The moment a guide local time stands for in the guide's time zone; a time in the gap of a
     * daylight saving change is moved forward by the hour that clocks skip.
     */
    public static DateTime addTimeZoneToDateTime(LocalDateTime localDateTime, DateTimeZone timeZone) {
        if (timeZone.isLocalDateTimeGap(localDateTime)) {
            // Joda rejects a local time inside a gap. Moving one hour later turns 02:30 into
            // 03:30.
            localDateTime = localDateTime.plusHours(1);
        }
        return localDateTime.toDateTime(timeZone);
    }
}
