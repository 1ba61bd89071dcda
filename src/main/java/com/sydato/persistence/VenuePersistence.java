package com.sydato.persistence;

import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guide.GuideVenue;
import com.sydato.persistence.guide.GuideVenueDao;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * Manages the persistence of the venue model
 */
public class VenuePersistence {

    private final GuideVenueDao dao;

    public VenuePersistence(DaoSession curSession) {
        dao = curSession.getGuideVenueDao();
    }

    /**
     * Returns the venue for a given guideId
     *
     * @param guideId
     * @return GuideVenue
     */
    public GuideVenue getVenue(long guideId) {
        // Returns null when the guide has no venue; more than one matching row makes unique()
        // throw.
        WhereCondition whereCondition = GuideVenueDao.Properties.GuideId.eq(guideId);
        QueryBuilder<GuideVenue> queryBuilder = dao.queryBuilder()
                .where(whereCondition);
        return queryBuilder.unique();
    }

}
