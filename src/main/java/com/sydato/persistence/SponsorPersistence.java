package com.sydato.persistence;

import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.database.sqlite.SQLiteDiskIOException;

import com.sydato.crashlogger.CrashLogger;
import com.sydato.persistence.guide.GuideSponsor;
import com.sydato.persistence.guide.GuideSponsorDao;

import java.util.List;

import org.greenrobot.greendao.f_2;
import org.greenrobot.greendao.j.i_2;
import org.greenrobot.greendao.j.k_2;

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
        k_2 guideIdCondition = GuideSponsorDao.Properties.GuideId.a(guideId);
        if (currentSponsorId > 0) {
            k_2 currentSponsorCondition = GuideSponsorDao.Properties.Id.c(currentSponsorId);
            i_2<GuideSponsor> query = sponsorDao.queryBuilder();
            query.a(guideIdCondition, new k_2[]{currentSponsorCondition});
            query.a(new f_2[]{GuideSponsorDao.Properties.Id});
            query.a(1);

            GuideSponsor nextSponsor = query.g();

            if (nextSponsor != null) {
                return nextSponsor;
            }
        }

        try {
            i_2<GuideSponsor> query = sponsorDao.queryBuilder();
            query.a(guideIdCondition, new k_2[0]);
            query.a(new f_2[]{GuideSponsorDao.Properties.Id});
            query.a(1);
            return query.g();
        } catch (SQLiteDatabaseCorruptException | SQLiteDiskIOException e) {
            CrashLogger.logException(e);
        }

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
        k_2 guideIdCondition = GuideSponsorDao.Properties.GuideId.a(guideId);

        if (currentSponsorPos >= 0) {
            i_2<GuideSponsor> query = sponsorDao.queryBuilder();
            query.a(guideIdCondition, new k_2[0]);
            query.a(new f_2[]{GuideSponsorDao.Properties.Id});

            List<GuideSponsor> sponsors = query.e();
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
        k_2 guideIdCondition = GuideSponsorDao.Properties.GuideId.a(guideId);
        i_2<GuideSponsor> query = sponsorDao.queryBuilder();
        query.a(guideIdCondition, new k_2[0]);
        return query.c();
    }
}
