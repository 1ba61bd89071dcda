/*
 * Builds SQL WHERE fragments, written against the alias T, for selecting guide events, and holds
 * optional paging values. Each constructor routes through initialize. getFullQuery joins a track
 * filter with either a case-insensitive name search or a current-events condition. The static
 * helpers read the visible personal-schedule items for a guide and format their IDs as an SQL
 * list.
 */
package com.sydato.android.feed;

import android.text.TextUtils;

import com.sydato.persistence.MyScheduleItem;
import com.sydato.persistence.MyScheduleItemDao;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class SessionQuery {

    private int guideId;
    private boolean onlyShowCurrentEvents;
    private long[] trackIds;
    private String searchText;
    /**
     * A value of -1 means unset. hasLimit and hasOffset treat anything not above zero as unset.
     */
    private int offset = -1;
    private int limit = -1;

    private void appendBaseAndTrackWhere(StringBuilder sb) {
        if (trackIds != null && trackIds.length > 0) {
            if (trackIds.length > 0) {
                appendTrackString(sb);
            }
        }
    }

    private void appendLimitAndOffset(StringBuilder sb) {
        // Appends only when both values are set, e.g. limit 20 and offset 40 give " LIMIT 20
        // OFFSET 40".
        if (limit != -1 && offset != -1) {
            sb.append(String.format(" LIMIT %s OFFSET %s", limit, offset));
        }
    }

    private void appendMyScheduleWhere(StringBuilder sb, MyScheduleItemDao myScheduleItemDao) {
        sb
            .append(" and T.id in ")
            .append(getMyScheduleItemIdSqlArray(myScheduleItemDao, guideId));
    }

    private void appendOnlyCurrentEvents(StringBuilder sb) {
        if (onlyShowCurrentEvents)
            sb.append("datetime(T.endTime) >= datetime(current_timestamp, 'localtime')");
    }

    private void appendSearchQuery(StringBuilder sb) {
        // Single quotes become the regex dot so the quoted literal stays closed. The pattern
        // ignores case and matches anywhere in the name, e.g. O'Neil becomes '(?i).*O.Neil.*'.
        if (!TextUtils.isEmpty(searchText)) {
            sb
                .append(String.format("T.name REGEXP %1$s",
                    String.format("'(?i).*%s.*'", searchText.replaceAll("'", "."))));
        }
    }

    private void appendTrackString(StringBuilder sb) {
        sb.append("T.id in (");
        // Track IDs {3, 7} produce "T.id in (3,7)", with commas only between entries.
        for (int i = 0; i < trackIds.length; i++) {

            sb.append(trackIds[i]);

            if (i < trackIds.length - 1) {
                sb.append(",");
            }
        }
        sb.append(")");
    }

    public static String getMyScheduleItemIdSqlArray(MyScheduleItemDao myScheduleItemDao, int guideId) {
        List<MyScheduleItem> myScheduleItemList = getMyScheduleItems(myScheduleItemDao, guideId);
        long[] myScheduleList = new long[myScheduleItemList.size()];
        for (int i = 0; i < myScheduleItemList.size(); i++) {
            myScheduleList[i] = myScheduleItemList.get(i).getId();
        }
        // Arrays.toString gives "[5, 12]", which becomes "(5, 12)". An empty schedule yields "()".
        return Arrays.toString(myScheduleList).replace('[', '(').replace(']', ')');
    }

    public static List<MyScheduleItem> getMyScheduleItems(MyScheduleItemDao myScheduleItemDao, int guideId) {
        QueryBuilder<MyScheduleItem> queryBuilder = myScheduleItemDao.queryBuilder();
        // Only items for this guide that are not hidden are returned.
        queryBuilder.where(queryBuilder.and(MyScheduleItemDao.Properties.GuideId.eq(guideId), MyScheduleItemDao.Properties.Hidden.eq(false)));
        return queryBuilder.list();
    }

    private String getMyScheduleQuery(MyScheduleItemDao myScheduleItemDao) {
        StringBuilder sb = new StringBuilder();
        appendMyScheduleWhere(sb, myScheduleItemDao);
        return sb.toString();
    }

    private String getQuery() {
        StringBuilder sb = new StringBuilder();
        appendBaseAndTrackWhere(sb);
        return sb.toString();
    }

    private void initialize(int guideId, boolean onlyShowCurrentEvents, String searchText, long... trackIds) {
        this.guideId = guideId;
        this.onlyShowCurrentEvents = onlyShowCurrentEvents;
        this.searchText = searchText;
        this.trackIds = trackIds;
    }

    public String getFullMyScheduleQuery(MyScheduleItemDao myScheduleItemDao) {
        String myScheduleQuery = getMyScheduleQuery(myScheduleItemDao);
        return "" + myScheduleQuery;
    }

    public String getFullQuery() {
        StringBuilder sb = new StringBuilder();
        sb.append(getQuery());
        if (!TextUtils.isEmpty(searchText)) {
            appendSearchQuery(sb);
        } else {
            // The joining "and" is added only when both the track filter and the current-events
            // filter are present. A search text replaces the current-events filter entirely. For
            // example, tracks {3, 7} with current events on give "T.id in (3,7) and
            // datetime(T.endTime) >= ...".
            if (onlyShowCurrentEvents && sb.length() > 0) {
                sb.append(" and ");
            }
            appendOnlyCurrentEvents(sb);
        }
        return sb.toString();
    }

    public int getLimit() {
        return this.limit;
    }

    public int getOffset() {
        return this.offset;
    }

    public boolean hasLimit() {
        return this.limit > 0;
    }

    public boolean hasOffset() {
        return this.offset > 0;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public SessionQuery(int guideId, boolean onlyShowCurrentEvents, long... trackIds) {
        initialize(guideId, onlyShowCurrentEvents, null, trackIds);
    }

    public SessionQuery(int guideId, String searchText) {
        // The null varargs leaves trackIds null, so a search query carries no track filter and the
        // search condition stands alone.
        initialize(guideId, false, searchText, null);
    }

    public SessionQuery(int guideId) {
        // Calling with no varargs gives an empty track array, so getFullQuery returns an empty
        // string and no condition is applied.
        initialize(guideId, false, null);
    }
}
