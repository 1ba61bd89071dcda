/*
 * Reads boolean guide options from the GuideOption table by key; an option is on only when a row
 * with that key exists and its value is exactly "1". Each public method checks one fixed key.
 */
package com.sydato.persistence;

import com.sydato.persistence.guide.GuideOption;
import com.sydato.persistence.guide.GuideOptionDao;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class GuideOptionPersistence {

    private final GuideOptionDao mDao;

    public GuideOptionPersistence(com.sydato.persistence.guide.DaoSession session) {
        // A null session leaves the DAO null, and every option then reads as false.
        mDao = session != null ? session.getGuideOptionDao() : null;
    }

    private boolean isOptionSet(String optionKey) {

        GuideOption option = null;

        if (mDao != null) {
            QueryBuilder<GuideOption> queryBuilder = mDao.queryBuilder();
            queryBuilder.where(GuideOptionDao.Properties.Key.eq(optionKey), new WhereCondition[0]);
            // With the limit, duplicate rows for a key yield the first row instead of making
            // unique() throw.
            queryBuilder.limit(1);
            option = queryBuilder.unique();
        }

        return option == null ? false : option.getValue().equals("1");

    }

    public boolean chat() {
        return isOptionSet("chat");
    }

    public boolean feedPostingDisabled() {
        return isOptionSet("disableFeedPosting");
    }

    public boolean sessionContentGated() {
        return isOptionSet("sessionContentGated");
    }

    public boolean sessionPostingDisabled() {
        return isOptionSet("sessionDiscussionPostingDisabled");
    }

    public boolean rating() {
        return isOptionSet("allowRating");
    }

    public boolean sharing() {
        return isOptionSet("sharing");
    }

    public boolean mysSyncing() {
        return isOptionSet("mysSyncing");
    }
}
