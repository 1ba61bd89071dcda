package com.sydato.persistence;

import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.database.sqlite.SQLiteDiskIOException;

import com.sydato.crashlogger.CrashLogger;
import com.sydato.persistence.guide.GuideSponsor;
import com.sydato.persistence.guide.GuideSponsorDao;

import java.util.List;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * Reads a guide's sponsor entries, treating ascending sponsor Id as manifest order.
 */
public class SponsorPersistence {

    private final GuideSponsorDao sponsorDao;

    public SponsorPersistence(com.sydato.persistence.guide.DaoSession daoSession) {
        this.sponsorDao = daoSession.getGuideSponsorDao();
    }

    /**
     * Returns sponsor which is next to the given in the manifest.
     * If there is no next one or the given id is not positive, the first available sponsor is returned
     * @param guideId guide id
     * @param currentSponsorId current sponsor id
     * @return next sponsor manifest entry
     */
    public GuideSponsor next(long guideId, long currentSponsorId) {
        WhereCondition guideIdCondition = GuideSponsorDao.Properties.GuideId.eq(guideId);
        // Zero or negative ids skip straight to the first sponsor.
        if (currentSponsorId > 0) {
            // Strictly greater, so the lookup works even when the current id has since been
            // removed. Passing the last id wraps around to the first sponsor.
            WhereCondition currentSponsorCondition = GuideSponsorDao.Properties.Id.gt(currentSponsorId);
            QueryBuilder<GuideSponsor> query = sponsorDao.queryBuilder();
            query.where(guideIdCondition, new WhereCondition[]{currentSponsorCondition});
            query.orderAsc(new Property[]{GuideSponsorDao.Properties.Id});
            query.limit(1);

            GuideSponsor nextSponsor = query.unique();

            if (nextSponsor != null) {
                return nextSponsor;
            }
        }

        // Only this fallback catches corrupt-database and disk I/O errors; the lookup above lets
        // them propagate.
        try {
            QueryBuilder<GuideSponsor> query = sponsorDao.queryBuilder();
            query.where(guideIdCondition, new WhereCondition[0]);
            query.orderAsc(new Property[]{GuideSponsorDao.Properties.Id});
            query.limit(1);
            return query.unique();
        } catch (SQLiteDatabaseCorruptException | SQLiteDiskIOException e) {
            CrashLogger.logException(e);
        }

        // Reached when the guide has no sponsors or the fallback query failed.
        return null;
    }

    /**
     * Returns sponsor which is at the given index in the manifest.
     * If the given index is negative or out of range, null is returned
     * @param guideId guide id
     * @param currentSponsorPos current sponsor index in the manifest
     * @return sponsor manifest entry at the index
     */
    public GuideSponsor nextByIndex(long guideId, int currentSponsorPos) {
        WhereCondition guideIdCondition = GuideSponsorDao.Properties.GuideId.eq(guideId);

        // Loads all of the guide's sponsors to pick one, so index 0 is the lowest Id.
        if (currentSponsorPos >= 0) {
            QueryBuilder<GuideSponsor> query = sponsorDao.queryBuilder();
            query.where(guideIdCondition, new WhereCondition[0]);
            query.orderAsc(new Property[]{GuideSponsorDao.Properties.Id});

            List<GuideSponsor> sponsors = query.list();
            if (currentSponsorPos < sponsors.size()) {
                return sponsors.get(currentSponsorPos);
            }
        }

        return null;
    }

    /**
     * Get size of sponsor manifest for this guide
     * @param guideId guide id
     * @return size
     */
    public long size(long guideId) {
        WhereCondition guideIdCondition = GuideSponsorDao.Properties.GuideId.eq(guideId);
        QueryBuilder<GuideSponsor> query = sponsorDao.queryBuilder();
        query.where(guideIdCondition, new WhereCondition[0]);
        // Counts only this guide's rows, so it bounds the valid indexes for nextByIndex.
        return query.count();
    }
}
