package com.sydato.persistence;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class InboxPersistence {
    private final MessageDao messageDao;

    public InboxPersistence(DaoSession daoSession) {
        messageDao = daoSession.getMessageDao();
    }

    public long getUnreadMessageCount(long inboxId) {
        WhereCondition filter = MessageDao.Properties.InboxId.eq(inboxId);
        WhereCondition filterUnRead = MessageDao.Properties.HasRead.eq(false);
        QueryBuilder<Message> countQuery = messageDao.queryBuilder();
        // Passing both conditions to where joins them with AND, so only unread messages of this
        // inbox are counted.
        countQuery.where(filter, filterUnRead);
        return countQuery.buildCount().count();
    }
}
