/*
 * Loads a single guide event by id from the database of the guide a GuideProvider describes. The
 * DAO is cached together with the product identifier it was opened for, and a new GuideDatabase is
 * opened only when a call names a different product, so grouping calls by guide avoids reopening.
 * A corrupt database is reported and yields null, as does an id with no row.
 */
package com.sydato.persistence.migration;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.database.sqlite.SQLiteDatabaseCorruptException;

import com.sydato.persistence.GuideDatabase;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guide.GuideEventDao;
import com.sydato.util.CrashlyticsUtil;

import org.greenrobot.greendao.query.QueryBuilder;

public class DaoGuideEventProvider implements GuideEventProvider {

    private final Context context;
    private final Class<? extends BroadcastReceiver> eventAlarmReceiver;
    /**
     * Set on the first call; remains null until getGuideEvent runs.
     */
    private GuideEventDao guideEventDao = null;
    /**
     * Product the cached DAO belongs to; null forces a database open on the first call.
     */
    private String lastProductId = null;

    public DaoGuideEventProvider(Context context, Class<? extends BroadcastReceiver> eventAlarmReceiver) {
        // Keeping the application context avoids holding a caller's shorter-lived context for the
        // provider's lifetime.
        this.context = context.getApplicationContext();
        this.eventAlarmReceiver = eventAlarmReceiver;
    }

    @Override
    public GuideEvent getGuideEvent(GuideProvider guideProvider, long eventId) {
        // Comparing with equals on the new identifier means a null product identifier throws here
        // rather than matching.
        if (!guideProvider.getProductIdentifier().equals(lastProductId)) {
            GuideDatabase guideDatabase = new GuideDatabase(guideProvider.getDatabasePath(), context, eventAlarmReceiver);
            guideEventDao = guideDatabase.getSession().getGuideEventDao();
            lastProductId = guideProvider.getProductIdentifier();
        }
        GuideEvent guideEvent = null;
        try {
            QueryBuilder<GuideEvent> guideEventQueryBuilder = guideEventDao.queryBuilder();
            guideEventQueryBuilder.where(GuideEventDao.Properties.Id.eq(eventId));
            // unique() returns null when no event has this id.
            guideEvent = guideEventQueryBuilder.unique();
        } catch (SQLiteDatabaseCorruptException e){
            e.printStackTrace();
            // The report receives the database, guide id and event id so the failing lookup can be
            // identified; the method then returns null.
            CrashlyticsUtil.sendDatabaseDebugReportForEvent(guideEventDao.getDatabase(), e, guideProvider.getGuideId(), eventId);
        }

        return guideEvent;
    }
}
