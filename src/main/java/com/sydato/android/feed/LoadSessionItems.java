/*
 * Loads schedule rows for the guide's events as a background Task. execute() gathers the guide and
 * app DAO sessions and builds a greenDAO query from a SessionQuery. It converts each event into a
 * ScheduleRowData through a factory. onPostExecute hands the result to an optional listener.
 */
package com.sydato.android.feed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.text.TextUtils;

import com.sydato.android.model.ScheduleRowData;
import com.sydato.android.model.ScheduleRowDataFactory;
import com.sydato.android.network.Task;
import com.sydato.crashlogger.CrashLogger;
import com.sydato.persistence.EventConnectionDao;
import com.sydato.persistence.GuideDatabase;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.MyScheduleItemDao;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guide.GuideEventDao;
import com.sydato.persistence.guide.GuideEventLocationDao;
import com.sydato.persistence.guide.GuideTrackDao;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.util.CrashlyticsUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;
import org.joda.time.LocalDate;

public abstract class LoadSessionItems extends Task<List<ScheduleRowData>> {

    public static final String TAG = LoadSessionItems.class.getSimpleName();

    /**
     * This is the only concrete subclass. Because the base constructor is private, only nested
     * classes can extend it, and getLoadAll is the public way to obtain one.
     */
    private static class All extends LoadSessionItems {
        private All(SessionQuery query, Guide guide, Context context) {
            super(query, guide, context);
        }
    }

    public static LoadSessionItems getLoadAll(SessionQuery q, Guide guide, Context context) {
        return new All(q, guide, context);
    }

    public interface Listener {
        void onItemsLoaded(List<ScheduleRowData> data);
    }

    private Guide guide;
    private Context context;
    private Listener listener;
    protected SessionQuery query;
    /**
     * Set at the start of execute from the passed guide.
     */
    protected GuideDatabase guideDb;

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected void onPostExecute() {
        // With no listener set, the loaded rows are not delivered anywhere.
        if (listener != null) {
            listener.onItemsLoaded(getResult());
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    private LoadSessionItems(SessionQuery query, Guide guide, Context context) {
        this.query = query;
        this.context = context;
        this.guide = guide;
    }

    @Override
    protected List<ScheduleRowData> execute() throws Cancelled {
        // Each missing prerequisite returns null instead of throwing: no guide database, no
        // session for GlobalsUtil.GUIDE_ID, no app session, or missing DAOs or global guide.
        guideDb = guide.getDatabase(context);
        if (guideDb == null) {
            return null;
        }

        DaoSession guideSession = null;
        if (Persistence.GUIDE_SESSION != null) {
            guideSession = Persistence.GUIDE_SESSION.get(Long.valueOf(GlobalsUtil.GUIDE_ID));
        }

        if (guideSession == null) {
            return null;
        }

        GuideEventLocationDao guideEventLocationDao = guideSession.getGuideEventLocationDao();
        com.sydato.persistence.DaoSession appSession = new GuidebookDatabase(context).newAppSession();
        if (appSession == null) {
            return null;
        }

        EventConnectionDao eventConnectionDao = appSession.getEventConnectionDao();
        GuideTrackDao guideTrackDao = guideDb.getSession() != null ? guideDb.getSession().getGuideTrackDao() : null;
        if (eventConnectionDao == null || guideTrackDao == null || GlobalsUtil.GUIDE == null) {
            return null;
        }

        try {
            ScheduleRowDataFactory factory = new ScheduleRowDataFactory(LocalDate.now(), 0, guide.getSummary().dateTimeZone, context, guideTrackDao, eventConnectionDao, guideEventLocationDao);

            MyScheduleItemDao myScheduleItemDao = appSession.getMyScheduleItemDao();

            QueryBuilder<GuideEvent> queryBuilder = guideSession.getGuideEventDao().queryBuilder();
            // The SessionQuery text is inserted verbatim as a raw SQL condition. An empty string
            // means no filter, so every event is read.
            if (!TextUtils.isEmpty(query.getFullQuery())) {
                queryBuilder.where(new WhereCondition.StringCondition(query.getFullQuery()));
            }
            // Rows are sorted by start time, then by rank, name and end time as tie-breakers.
            queryBuilder.orderAsc(GuideEventDao.Properties.GuideZonedStartTimeString, GuideEventDao.Properties.Rank, GuideEventDao.Properties.Name, GuideEventDao.Properties.GuideZonedEndTimeString);
            // Offset and limit apply only when positive, so the default of -1 and a value of 0
            // both leave them off.
            if (query.hasOffset()) {
                queryBuilder.offset(query.getOffset());
            }

            if (query.hasLimit()) {
                queryBuilder.limit(query.getLimit());
            }

            List<GuideEvent> events = queryBuilder.list();

            List<ScheduleRowData> list = null;
            if (events != null) {
                list = new ArrayList<>(events.size());

                for (GuideEvent item : events) {
                    // Dates are initialised in the guide's time zone before the factory reads
                    // them.
                    item.initDates(guide.getSummary().dateTimeZone);

                    list.add(factory.fromGuideEvent(item, myScheduleItemDao, true));
                }
            }

            return list;
        } catch (NullPointerException npe) {
            CrashlyticsUtil
                    .sendDatabaseDebugReportForEvent(guideTrackDao.getDatabase(), npe, guide.getGuideId(), 0L);
            return null;
        } catch (OutOfMemoryError e) {
            CrashLogger.logException(e);
            return null;
        } catch (SQLiteDatabaseCorruptException e) {
            CrashlyticsUtil
                    .sendDatabaseDebugReportForEvent(guideTrackDao.getDatabase(), e, guide.getGuideId(), 0L);
            return null;
        }
    }
}
