package com.sydato.persistence;

import org.greenrobot.greendao.j.i_2;
import org.greenrobot.greendao.j.k_2;

public class InboxPersistence {
    private final MessageDao messageDao;

    public InboxPersistence(DaoSession daoSession) {
        messageDao = daoSession.getMessageDao();
    }

    public long getUnreadMessageCount(long inboxId) {
        k_2 filter = MessageDao.Properties.InboxId.a(inboxId);
        k_2 filterUnRead = MessageDao.Properties.HasRead.a(false);
        i_2<Message> countQuery = messageDao.queryBuilder();
        countQuery.a(filter, filterUnRead);
        return countQuery.b().b();
    }
}
