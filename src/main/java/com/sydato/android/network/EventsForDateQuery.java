/*
 * Builds raw SQL condition text that selects one guide day's events from a table aliased T,
 * optionally limited to schedule tracks and to visible My Schedule items, followed by an ORDER BY
 * clause. The day runs from dayStartHour on the date to the same hour the next day. It is
 * converted from the device zone to the guide zone and compared through SQL datetime(). The text
 * has no leading WHERE keyword.
 */
package com.sydato.android.network;

import com.sydato.android.parsing.SqlDateTimeFormatter;
import com.sydato.persistence.MyScheduleItem;
import com.sydato.persistence.MyScheduleItemDao;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Instant;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;

public class EventsForDateQuery {

    private final int guideId;
    private final LocalDate date;
    private final String dayEndTime;
    private final String dayStartTime;
    private final long[] trackIds;

    public EventsForDateQuery(LocalDate date, int dayStartHour, int guideId, long[] trackIds, DateTimeZone timeZone) {
        this.date = date;
        // With dayStartHour 4, a device offset of +0 and a guide offset of +2, the window runs
        // from 06:00 on the date to 06:00 the next day, both as guide-local text.
        this.dayStartTime = convertLocalDateTimeToGuideTimezone(date.toLocalDateTime(new LocalTime(dayStartHour, 0)), timeZone).toString(SqlDateTimeFormatter.get());
        this.dayEndTime = convertLocalDateTimeToGuideTimezone(date.plusDays(1).toLocalDateTime(new LocalTime(dayStartHour, 0)), timeZone).toString(SqlDateTimeFormatter.get());

        this.trackIds = trackIds;
        this.guideId = guideId;
    }

    public static LocalDateTime convertLocalDateTimeToGuideTimezone(LocalDateTime time, DateTimeZone timeZone) {
        // The local time is fixed to an instant in the device's default zone, and that instant is
        // then read as local time in the guide's zone, so the result carries no zone.
        Instant instant = time.toDateTime(DateTimeZone.getDefault()).toInstant();
        return new DateTime(instant.getMillis()).withZone(timeZone).toLocalDateTime();
    }

    private void appendBaseAndTrackWhere(StringBuilder s) {
        appendBaseWhere(s);
        // An empty track array adds no track filter, so events on every track match.
        if (trackIds.length > 0) {
            appendTrackString(s);
        }
    }

    private void appendMyScheduleWhere(StringBuilder s, MyScheduleItemDao dao) {
        s.append(" and ");
        s.append("T.id");
        s.append(" in ");
        s.append(getMyScheduleItemIdSqlArray(dao, guideId));
    }

    /**
     * Events with an end time match when they overlap the window. Events without one match only
     * when their start lies in the window, inclusive at both ends.
     */
    private void appendBaseWhere(StringBuilder s) {
        s.append("((");
        s.append("T.endTime is not null and ");
        appendHasEndWhere(s);
        s.append(") or (");
        s.append("T.endTime is null and ");
        appendNoEndWhere(s);
        s.append(")");
        s.append(")");
    }

    private void appendHasEndWhere(StringBuilder s) {
        s.append("datetime(T.endTime) > datetime('");
        s.append(dayStartTime);
        s.append("') and ");
        s.append("datetime(T.startTime) < datetime('");
        s.append(dayEndTime);
        s.append("')");
    }

    private void appendNoEndWhere(StringBuilder s) {
        s.append("datetime(T.startTime) between datetime('");
        s.append(dayStartTime);
        s.append("') and datetime('");
        s.append(dayEndTime);
        s.append("')");
    }

    private void appendOrderBy(StringBuilder s) {
        s.append(" order by T.startTime, T.rank, T.name, T.endTime");
    }

    private void appendTrackString(StringBuilder s) {
        s.append(" and ");
        s.append("T.id in (select event_id from guidebook_event_scheduletrack where schedule_id in (");
        // Ids are joined with commas, so tracks {3, 7} give schedule_id in (3,7).
        for (int i = 0; i < trackIds.length; i++) {
            s.append(trackIds[i]);
            if (i < trackIds.length - 1) {
                s.append(",");
            }
        }
        s.append("))");
    }

    public static String getMyScheduleItemIdSqlArray(MyScheduleItemDao dao, int guideId) {
        List<MyScheduleItem> items = getMyScheduleItems(dao, guideId);
        long[] idArray = new long[items.size()];

        for (int i = 0 ; i < items.size() ; i++) {
            idArray[i] = items.get(i).getId();
        }

        // Arrays.toString gives "[12, 15]", and swapping the brackets yields the SQL list "(12,
        // 15)".
        return Arrays.toString(idArray).replace('[', '(').replace(']', ')');
    }

    public static List<MyScheduleItem> getMyScheduleItems(MyScheduleItemDao dao, int guideId) {
        QueryBuilder<MyScheduleItem> query = dao.queryBuilder();
        // Only the guide's items whose Hidden flag is false are included.
        query.where(query.and(MyScheduleItemDao.Properties.GuideId.eq(guideId), MyScheduleItemDao.Properties.Hidden.eq(false)));
        return query.list();
    }

    public LocalDate getDate() {
        return date;
    }

    private String getMyScheduleQuery(MyScheduleItemDao myScheduleItemDao) {
        StringBuilder s = new StringBuilder();
        appendBaseAndTrackWhere(s);
        appendMyScheduleWhere(s, myScheduleItemDao);
        appendOrderBy(s);
        return s.toString();
    }

    private String getQuery() {
        StringBuilder s = new StringBuilder();
        appendBaseAndTrackWhere(s);
        appendOrderBy(s);
        return s.toString();
    }

    public String getFullMyScheduleQuery(MyScheduleItemDao myScheduleItemDao) {
        String query = "";
        query += getMyScheduleQuery(myScheduleItemDao);
        return query;
    }

    public String getFullQuery() {
        String query = "";
        query += getQuery();
        return query;
    }

}
