/*
 * Reports the highest Received value among stored ad hoc schedule items, which the base class
 * combines with the up timestamp to choose the next version number.
 */
package com.sydato.persistence.sync;

import android.content.Context;

import com.sydato.persistence.AdHocScheduleItem;
import com.sydato.persistence.AdHocScheduleItemDao;
import com.sydato.persistence.DaoSession;
import com.sydato.persistence.GuidebookDatabase;

import org.greenrobot.greendao.query.QueryBuilder;

public class AdHocScheduleItemVersionManager extends SyncableVersionManager {
    public AdHocScheduleItemVersionManager() {
        super(Constants.AD_HOC_SCHEDULE_ITEM);
    }

    @Override
    public long getLastReceived(Context context) {
        GuidebookDatabase db = new GuidebookDatabase(context);
        DaoSession session = db.newAppSession();
        QueryBuilder<AdHocScheduleItem> queryBuilder = session.getAdHocScheduleItemDao().queryBuilder();
        // Descending order with a limit of 1 leaves at most one row, so unique() returns the
        // newest row or null.
        queryBuilder.orderDesc(AdHocScheduleItemDao.Properties.Received);
        queryBuilder.limit(1);
        AdHocScheduleItem item = queryBuilder.unique();
        // A missing row or a null Received both count as 0, so an empty table gives next version 1
        // when the up timestamp is also 0.
        return item == null || item.getReceived() == null ? 0 : item.getReceived();
    }
}
