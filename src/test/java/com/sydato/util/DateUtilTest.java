/*
 * Pins DateUtil's conversions between wall-clock strings and instants. Guide times are read and
 * written in a guide's time zone. ISO and builder timestamps use their own offset and otherwise
 * fall back to a given zone. Day counts depend on a day offset. Expected values are built as UTC
 * milliseconds with Joda-Time, so each assertion compares instants rather than strings.
 */
package com.sydato.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.junit.Test;

import java.util.TimeZone;

public class DateUtilTest {

    private static final TimeZone NEW_YORK = TimeZone.getTimeZone("America/New_York");
    private static final TimeZone TOKYO = TimeZone.getTimeZone("Asia/Tokyo");

    /**
     * Builds the expected instant from UTC fields; for example, utc(2020, 3, 8, 6, 30) is 01:30
     * standard time in New York.
     */
    private static long utc(int year, int month, int day, int hour, int minute) {
        return new DateTime(year, month, day, hour, minute, DateTimeZone.UTC).getMillis();
    }

    @Test
    public void guideTimesAreReadAndWrittenInTheGuideTimeZone() {
        // 2020-03-08 is the DST change in New York: 01:30 is EST (-5), 09:30 is EDT (-4)
        assertEquals(utc(2020, 3, 8, 6, 30), DateUtil.iso8601ToDate("2020-03-08 01:30:00", NEW_YORK).getTime());
        assertEquals(utc(2020, 3, 8, 13, 30), DateUtil.iso8601ToDate("2020-03-08 09:30:00", NEW_YORK).getTime());
        // 13:30 UTC shown in Tokyo (+9, no DST) is 22:30 on the same day.
        assertEquals("2020-03-08 22:30:00",
                DateUtil.getGuideDateString(DateUtil.iso8601ToDate("2020-03-08 09:30:00", NEW_YORK), TOKYO));
        assertNull(DateUtil.iso8601ToDate("not a date", NEW_YORK));
    }

    @Test
    public void isoTimesUseTheirOffsetElseTheGivenZone() {
        // The +0100 offset wins over Tokyo: 10:00+01 is 09:00 UTC, and of .123456 only the 123
        // milliseconds are kept.
        assertEquals(utc(2020, 1, 15, 9, 0) + 123,
                DateUtil.iso8601WithT_ToDate("2020-01-15T10:00:00.123456+0100", TOKYO).getTime());
        assertEquals(utc(2020, 1, 15, 1, 0), DateUtil.iso8601WithT_ToDate("2020-01-15T10:00:00", TOKYO).getTime());
        assertEquals(utc(2020, 1, 15, 10, 0), DateUtil.parseIsoTimestamp("2020-01-15T10:00:00.5Z").getTime() - 500);
        // With no offset and no zone argument, the time is read as UTC.
        assertEquals(utc(2020, 1, 15, 10, 0), DateUtil.parseIsoTimestamp("2020-01-15T10:00:00").getTime());
    }

    @Test
    public void builderTimesRoundTripWithTheirOffset() {
        DateTime berlin = new DateTime(2020, 7, 1, 18, 5, DateTimeZone.forID("Europe/Berlin"));
        String builderTime = DateUtil.dateTimeToBuilderTimeString(berlin);
        // Berlin is at +0200 in July, and builder strings carry six fractional digits.
        assertEquals("2020-07-01T18:05:00.000000+0200", builderTime);
        assertEquals(berlin.getMillis(), DateUtil.builderTimeStringToDateTime(builderTime).getMillis());
        // An explicit offset overrides the guide zone: 18:05+02 is 16:05 UTC whatever the Tokyo
        // argument says.
        assertEquals(utc(2020, 7, 1, 16, 5), DateUtil.builderTimeToDate(builderTime, "Asia/Tokyo").getTime());
        // a builder time without an offset is in the guide's time zone
        assertEquals(utc(2020, 7, 1, 9, 5), DateUtil.builderTimeToDate("2020-07-01T18:05:00", "Asia/Tokyo").getTime());
    }

    @Test
    public void dayCountsFollowTheDayOffsetAndCalendarDays() {
        LocalDateTime start = new LocalDateTime(2020, 5, 1, 22, 0);
        LocalDateTime end = new LocalDateTime(2020, 5, 2, 3, 0);
        assertEquals(1, DateUtil.getDaysBetween(start, end, 0));
        // 22:00 and 03:00 lie on either side of midnight and count as one day at offset 0. An
        // offset of 4 must put both on the same day.
        assertEquals(0, DateUtil.getDaysBetween(start, end, 4));
        // a guide time in New York's DST gap moves past it instead of failing
        assertEquals(utc(2020, 3, 8, 7, 30), TimeZoneUtil.addTimeZoneToDateTime(
                new LocalDateTime(2020, 3, 8, 2, 30), DateTimeZone.forID("America/New_York")).getMillis());
        // Both ends count: 5 to 12 March are 7 days apart but form a range of 8.
        assertEquals(8, DateUtil.getDateRange(DateUtil.localDateToGMTCalendar(new LocalDate(2020, 3, 5)),
                DateUtil.localDateToGMTCalendar(new LocalDate(2020, 3, 12))));
    }
}
