package com.sydato.persistence.sync;

import android.content.Context;

import com.sydato.persistence.AdHocScheduleItem;
import com.sydato.persistence.AdHocScheduleItemDao;
import com.sydato.persistence.DaoSession;
import com.sydato.persistence.GuidebookDatabase;

import org.greenrobot.greendao.j.i_2;

public class AdHocScheduleItemVersionManager extends SyncableVersionManager {
    public AdHocScheduleItemVersionManager() {
        super(Constants.AD_HOC_SCHEDULE_ITEM);
    }

    @Override
    public long getLastReceived(Context context) {
        GuidebookDatabase db = new GuidebookDatabase(context);
        DaoSession session = db.newAppSession();
        i_2<AdHocScheduleItem> queryBuilder = session.getAdHocScheduleItemDao().queryBuilder();
        queryBuilder.b(AdHocScheduleItemDao.Properties.Received);
        queryBuilder.a(1);
        AdHocScheduleItem item = queryBuilder.g();
        return item == null || item.getReceived() == null ? 0 : item.getReceived();
    }
}
