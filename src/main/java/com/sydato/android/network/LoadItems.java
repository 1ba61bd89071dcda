/*
 * Loads one day's schedule rows for a guide on a background Task. The nested All and Attending
 * classes differ only in the SQL condition they take from EventsForDateQuery: all events for the
 * date, or only those in the user's schedule. execute converts each matching GuideEvent into a
 * ScheduleRowData. It can then add ad-hoc items and pending meeting invitations, and sort
 * everything. onPostExecute hands the rows to the listener. The constructor is private, so
 * instances come only from the two static factories.
 */
package com.sydato.android.network;

import android.content.Context;

import com.sydato.android.model.ScheduleRowData;
import com.sydato.android.model.ScheduleRowDataFactory;
import com.sydato.android.schedule.util.ScheduleRowDataComparator;
import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.android.schedule.util.ScheduleUtilKotlin;
import com.sydato.persistence.AdHocScheduleItem;
import com.sydato.persistence.DaoSession;
import com.sydato.persistence.EventConnectionDao;
import com.sydato.persistence.GuideDatabase;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.MeetingInvitation;
import com.sydato.persistence.MyScheduleItemDao;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guide.GuideEventDao;
import com.sydato.persistence.guide.GuideEventLocationDao;
import com.sydato.persistence.guide.GuideTrackDao;
import com.sydato.persistence.guideset.guide.Guide;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;
import org.joda.time.LocalDate;

public abstract class LoadItems extends Task<List<ScheduleRowData>> {

    protected final EventsForDateQuery query;
    private final Guide guide;
    private final LocalDate date;
    private final int hourOffset;
    /**
     * Filled by execute and read by onPostExecute. After an OutOfMemoryError it holds the rows
     * added so far, or null if the error came before the list was created.
     */
    private List<ScheduleRowData> rowData;
    private final Listener listener;
    private boolean shouldDisplayAdhocScheduleItems;

    public static LoadItems getLoadAll(EventsForDateQuery query, LocalDate date, int hourOffset, Guide guide, Context context, Listener listener, boolean shouldDisplayAdhocScheduleItems) {
        return new All(query, date, hourOffset, guide, context, listener, shouldDisplayAdhocScheduleItems);
    }

    public static LoadItems getLoadAttending(EventsForDateQuery query, LocalDate date, int hourOffset, Guide guide, Context context, Listener listener, boolean shouldDisplayAdhocScheduleItems) {
        return new Attending(query, date, hourOffset, guide, context, listener, shouldDisplayAdhocScheduleItems);
    }

    public static final String TAG = "LoadItems";

    protected final Context context;
    protected GuideDatabase guideDb;

    public interface Listener {
        void onItemsLoaded(List<ScheduleRowData> rowData);
    }

    private LoadItems(EventsForDateQuery query, LocalDate date, int hourOffset, Guide guide, Context context, Listener listener, boolean shouldDisplayAdhocScheduleItems) {
        this.query = query;
        this.context = context;
        this.date = date;
        this.hourOffset = hourOffset;
        this.guide = guide;
        this.listener = listener;
        this.shouldDisplayAdhocScheduleItems = shouldDisplayAdhocScheduleItems;
    }

    private static class All extends LoadItems {

        private All(EventsForDateQuery query, LocalDate date, int hourOffset, Guide guide, Context context, Listener listener, boolean shouldDisplayAdhocScheduleItems) {
            super(query, date, hourOffset, guide, context, listener, shouldDisplayAdhocScheduleItems);
        }

        @Override
        protected QueryBuilder<GuideEvent> getQuery(GuideEventDao eventDao) {
            // The query text is passed to greenDAO as a raw SQL condition, without any escaping.
            WhereCondition.StringCondition fullQuery = new WhereCondition.StringCondition(query.getFullQuery());

            QueryBuilder<GuideEvent> queryBuilder = eventDao.queryBuilder();
            queryBuilder.where(fullQuery);

            return queryBuilder;
        }
    }

    private static class Attending extends LoadItems {
        private MyScheduleItemDao myScheduleItemDao;

        private Attending(EventsForDateQuery query, LocalDate date, int hourOffset, Guide guide, Context context, Listener listener, boolean shouldDisplayAdhocScheduleItems) {
            super(query, date, hourOffset, guide, context, listener, shouldDisplayAdhocScheduleItems);

            // Attending opens its own app session to get the schedule DAO that its query needs.
            myScheduleItemDao = new GuidebookDatabase(context).newAppSession().getMyScheduleItemDao();
        }

        @Override
        protected QueryBuilder<GuideEvent> getQuery(GuideEventDao eventDao) {
            // The user's schedule DAO is passed to EventsForDateQuery, which builds the condition
            // for scheduled events only.
            WhereCondition.StringCondition fullQuery = new WhereCondition.StringCondition(query.getFullMyScheduleQuery(myScheduleItemDao));

            QueryBuilder<GuideEvent> queryBuilder = eventDao.queryBuilder();
            queryBuilder.where(fullQuery);

            return queryBuilder;
        }
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected List<ScheduleRowData> execute() throws Cancelled {
        guideDb = guide.getDatabase(context);

        GuideTrackDao guideTrackDao = guideDb.getSession().getGuideTrackDao();
        DaoSession appDaoSession = new GuidebookDatabase(context).newAppSession();
        EventConnectionDao eventConnectionDao = appDaoSession.getEventConnectionDao();
        // The guide's DAO session is looked up in Persistence.GUIDE_SESSION, keyed by the guide id
        // as a long.
        com.sydato.persistence.guide.DaoSession guideDaoSession = Persistence.GUIDE_SESSION.get((long) guide.getGuideId());
        GuideEventLocationDao guideEventLocationDao = guideDaoSession.getGuideEventLocationDao();

        // The factory is given the date, the hour offset and the guide's time zone.
        ScheduleRowDataFactory rowDataFactory = new ScheduleRowDataFactory(this.date, this.hourOffset, this.guide.getSummary().dateTimeZone, this.context, guideTrackDao, eventConnectionDao, guideEventLocationDao);

        try {
            MyScheduleItemDao dao = appDaoSession.getMyScheduleItemDao();

            final GuideEventDao eventDao = guideDaoSession.getGuideEventDao();
            List<GuideEvent> events = getQuery(eventDao).list();
            rowData = new ArrayList<>(events.size());

            for (GuideEvent event : events) {
                // On cancellation the rows built so far are returned.
                if (isCancelled()) {
                    return rowData;
                }

                // The event's dates are set up in the guide's time zone before the event is turned
                // into a row.
                event.initDates(guide.getSummary().dateTimeZone);
                rowData.add(rowDataFactory.fromGuideEvent(event, dao, false));
            }
        } catch (OutOfMemoryError e) {
            // Returns null on OutOfMemoryError, but onPostExecute still delivers the rowData field
            // instead of this return value.
            return null;
        }

        // Sorting happens only in this branch. Without ad-hoc items, rows keep the order the query
        // returns.
        if (shouldDisplayAdhocScheduleItems) {

            List<AdHocScheduleItem> adhocScheduleItems = ScheduleUtil.getAdHocScheduleItems(context.getApplicationContext(), guide.getGuideId(), date.toDate());
            if (adhocScheduleItems != null && !adhocScheduleItems.isEmpty()) {
                for (AdHocScheduleItem item : adhocScheduleItems) {
                    if (isCancelled()) {
                        return rowData;
                    }
                    // For each ad-hoc item, a pending invitation row comes first. A hidden item
                    // gets no row of its own, but its invitation row is still added.
                    MeetingInvitation relevantInvitation = ScheduleUtilKotlin.INSTANCE.getMyRelevantPendingMeetingInvitation(context, item);
                    if (relevantInvitation != null) {
                        rowData.add(rowDataFactory.fromMeetingInvitation(relevantInvitation, item));
                    }
                    if (!item.getHidden()) {
                        rowData.add(rowDataFactory.fromAdHocEvent(item, false));
                    }
                }
            }
            Collections.sort(rowData, new ScheduleRowDataComparator());
        }

        return rowData;
    }

    protected abstract QueryBuilder<GuideEvent> getQuery(GuideEventDao eventDao);

    @Override
    protected void onPostExecute() {
        if (this.listener != null) {
            // The listener receives the field, not the value execute returned.
            this.listener.onItemsLoaded(this.rowData);
        }
    }
}
