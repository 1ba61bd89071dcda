/*
 * Reports the highest Received value among stored MyScheduleItem rows, which the base class turns
 * into the next version number.
 */
package com.sydato.persistence.sync;

import android.content.Context;

import com.sydato.persistence.DaoSession;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.MyScheduleItem;
import com.sydato.persistence.MyScheduleItemDao;

import org.greenrobot.greendao.query.QueryBuilder;

public class MyScheduleItemVersionManager extends SyncableVersionManager {
    public MyScheduleItemVersionManager() {
        super(Constants.MY_SCHEDULE_ITEM);
    }

    @Override
    public long getLastReceived(Context context) {
        GuidebookDatabase db = new GuidebookDatabase(context);
        DaoSession session = db.newAppSession();
        QueryBuilder<MyScheduleItem> queryBuilder = session.getMyScheduleItemDao().queryBuilder();
        // Newest Received first, limited to one row, so unique() sees at most one result.
        queryBuilder.orderDesc(MyScheduleItemDao.Properties.Received);
        queryBuilder.limit(1);
        MyScheduleItem item = queryBuilder.unique();
        // No rows or a null Received gives 0; with an up timestamp of 0 the next version is then
        // 1.
        return item == null || item.getReceived() == null ? 0 : item.getReceived();
    }
}
