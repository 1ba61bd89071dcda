/*
 * A read-only query layer over the guide database. Each method builds a greenDAO query on one of
 * six DAOs, all taken from a single DaoSession in the constructor, and returns one row, a list or
 * a count. Tours own stops and media tracks, stops own images and points, and media rows point at
 * a track and a stop. The two media lookups that take a stop chain two queries: they first locate
 * a track, then pick the earliest matching media on it. Several methods turn a database or query
 * error into null or an empty list instead of throwing.
 */
package com.sydato.persistence;

import android.database.sqlite.SQLiteException;

import com.sydato.crashlogger.CrashLogger;
import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guide.GuideTour;
import com.sydato.persistence.guide.GuideTourDao;
import com.sydato.persistence.guide.GuideTourMedia;
import com.sydato.persistence.guide.GuideTourMediaDao;
import com.sydato.persistence.guide.GuideTourMediaTrack;
import com.sydato.persistence.guide.GuideTourMediaTrackDao;
import com.sydato.persistence.guide.GuideTourStop;
import com.sydato.persistence.guide.GuideTourStopDao;
import com.sydato.persistence.guide.GuideTourStopImage;
import com.sydato.persistence.guide.GuideTourStopImageDao;
import com.sydato.persistence.guide.GuideTourStopPoint;
import com.sydato.persistence.guide.GuideTourStopPointDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * Manages the persistence of the tour model
 */
public class TourPersistence {

    /**
     * Each DAO comes from the same DaoSession, so every query in this class runs against that
     * session's database.
     */
    private final GuideTourDao guideTourDao;
    private final GuideTourStopDao guideTourStopDao;
    private final GuideTourStopPointDao guideTourStopPointDao;
    private final GuideTourMediaDao guideTourMediaDao;
    private final GuideTourMediaTrackDao guideTourMediaTrackDao;
    private final GuideTourStopImageDao guideTourStopImageDao;

    public TourPersistence(DaoSession curSession) {
        guideTourDao = curSession.getGuideTourDao();
        guideTourStopDao = curSession.getGuideTourStopDao();
        guideTourStopPointDao = curSession.getGuideTourStopPointDao();
        guideTourMediaDao = curSession.getGuideTourMediaDao();
        guideTourMediaTrackDao = curSession.getGuideTourMediaTrackDao();
        guideTourStopImageDao = curSession.getGuideTourStopImageDao();
    }

    /**
     * Returns the GuideTour with the given id
     *
     * @param tourId
     * @return GuideTour
     */
    public GuideTour getGuideTour(long tourId) {
        // greenDAO's unique() yields null when no tour has this id, and throws if the query
        // matches more than one row.
        QueryBuilder<GuideTour> queryBuilder = guideTourDao.queryBuilder();
        queryBuilder.where(GuideTourDao.Properties.Id.eq(tourId));
        return queryBuilder.unique();
    }

    /**
     * Returns all GuideTours
     *
     * @return List<GuideTour>
     */
    public List<GuideTour> getGuideTours() {
        QueryBuilder<GuideTour> queryBuilder = guideTourDao.queryBuilder();
        return queryBuilder.list();
    }

    /**
     * Returns the ids of the GuideTours of the given guide, limited to one result
     *
     * @param guideId
     * @return List<Long>
     */
    public List<Long> getTourIds(long guideId) {
        QueryBuilder<GuideTour> queryBuilder = guideTourDao.queryBuilder();
        queryBuilder.where(GuideTourDao.Properties.GuideId.eq(guideId));
        // Only the first matching tour is read. An unknown guide gives an empty list, not null.
        queryBuilder.limit(1);
        List<GuideTour> guideTourModels = queryBuilder.list();

        List<Long> ids = new ArrayList<>();
        // Copies just the ids, so callers get plain Long values rather than entities.
        for (GuideTour guideTourModel : guideTourModels) {
            ids.add(guideTourModel.getId());
        }

        return ids;
    }

    /**
     * Returns a list of all media for the track
     *
     * @param guideId
     * @param trackId
     * @return List<GuideTourMedia>
     */
    public List<GuideTourMedia> getTourMedia(long guideId, long trackId) {
        QueryBuilder<GuideTourMedia> queryBuilder = guideTourMediaDao.queryBuilder();
        // Filters on the track alone, so media of every stop and of both enroute states on that
        // track are returned.
        queryBuilder.where(GuideTourMediaDao.Properties.TrackId.eq(trackId));
        return queryBuilder.list();
    }

    /**
     * Returns the media for a given tour starting at the earliest track id
     *
     * @param tourId
     * @param stopId
     * @param enroute
     * @return GuideTourMedia
     */
    public GuideTourMedia getTourMediaByTour(long tourId, long stopId, boolean enroute) {
        // First step: find the tour's track with the lowest id. For example, tracks 7 and 3 on the
        // tour give track 3. If the tour has no track, null is returned without querying media.
        QueryBuilder<GuideTourMediaTrack> curTrackBuilder = guideTourMediaTrackDao.queryBuilder();
        curTrackBuilder.where(GuideTourMediaTrackDao.Properties.TourId.eq(tourId));
        curTrackBuilder.orderAsc(GuideTourMediaTrackDao.Properties.Id);
        curTrackBuilder.limit(1);
        List<GuideTourMediaTrack> foundCurTracks = curTrackBuilder.list();
        GuideTourMediaTrack curTrack = (foundCurTracks.isEmpty()) ? null : foundCurTracks.get(0);

        GuideTourMedia curMedia = null;
        if (curTrack != null) {
            long trackId = curTrack.getId();
            QueryBuilder<GuideTourMedia> curMediaBuilder = guideTourMediaDao.queryBuilder();

            try {
                // Keeps rows whose stop point id is unset or any value other than 0, so media tied
                // to point id 0 is never chosen by this lookup.
                WhereCondition tourStopPointIdCondition = curMediaBuilder.or(GuideTourMediaDao.Properties.TourStopPointId.isNull(),
                        GuideTourMediaDao.Properties.TourStopPointId.notEq(0));

                // All four conditions are ANDed: the media must sit on the chosen track, belong to
                // the given stop, match the enroute flag exactly, and pass the stop point test
                // above.
                curMediaBuilder.where(GuideTourMediaDao.Properties.TrackId.eq(trackId),
                        GuideTourMediaDao.Properties.TourStopId.eq(stopId),
                        GuideTourMediaDao.Properties.PlaysEnroute.eq(enroute),
                        tourStopPointIdCondition);

                // Several media can match, and the lowest id wins. For example, ids 12 and 9 give
                // 9.
                curMediaBuilder.orderAsc(GuideTourMediaDao.Properties.Id);
                curMediaBuilder.limit(1);
                List<GuideTourMedia> foundCurMedia = curMediaBuilder.list();
                curMedia = (foundCurMedia.isEmpty()) ? null : foundCurMedia.get(0);
            } catch (IllegalArgumentException e) {
                CrashLogger.logException(e);
                e.printStackTrace();
            }
        }

        return curMedia;
    }

    /**
     * Returns the media at the given track
     *
     * @param trackId
     * @param stopId
     * @param enroute
     * @return GuideTourMedia
     */
    public GuideTourMedia getTourMediaByTrack(long trackId, long stopId, boolean enroute) {
        QueryBuilder<GuideTourMediaTrack> curTrackBuilder = guideTourMediaTrackDao.queryBuilder();
        // This lookup only confirms that the track exists; an unknown id yields null. The media
        // query below filters on the trackId argument itself.
        curTrackBuilder.where(GuideTourMediaTrackDao.Properties.Id.eq(trackId));
        curTrackBuilder.orderAsc(GuideTourMediaTrackDao.Properties.Id);
        curTrackBuilder.limit(1);
        List<GuideTourMediaTrack> foundCurTracks = curTrackBuilder.list();
        GuideTourMediaTrack curTrack = (foundCurTracks.isEmpty()) ? null : foundCurTracks.get(0);
        GuideTourMedia curMedia = null;
        if (curTrack != null) {
            QueryBuilder<GuideTourMedia> curMediaBuilder = guideTourMediaDao.queryBuilder();

            try {
                // Same filter as getTourMediaByTour: stop point id null or non-zero, plus matching
                // track, stop and enroute flag, with the lowest media id taken first.
                WhereCondition tourStopPointIdCondition = curMediaBuilder.or(GuideTourMediaDao.Properties.TourStopPointId.isNull(),
                        GuideTourMediaDao.Properties.TourStopPointId.notEq(0));

                curMediaBuilder.where(GuideTourMediaDao.Properties.TrackId.eq(trackId),
                        GuideTourMediaDao.Properties.TourStopId.eq(stopId),
                        GuideTourMediaDao.Properties.PlaysEnroute.eq(enroute),
                        tourStopPointIdCondition);

                curMediaBuilder.orderAsc(GuideTourMediaDao.Properties.Id);
                curMediaBuilder.limit(1);
                List<GuideTourMedia> foundCurMedia = curMediaBuilder.list();
                curMedia = (foundCurMedia.isEmpty()) ? null : foundCurMedia.get(0);
            } catch (IllegalArgumentException e) {
                CrashLogger.logException(e);
                e.printStackTrace();
            }
        }

        return curMedia;
    }

    /**
     * Returns the tracks for a given tour, ordered by id
     *
     * @return List<GuideTourMediaTrack>
     */
    public List<GuideTourMediaTrack> getTourMediaTracks(long tourId) {
        QueryBuilder<GuideTourMediaTrack> tourMediaTrackQueryBuilder = guideTourMediaTrackDao.queryBuilder();
        // Uses the same ordering as the track choice in getTourMediaByTour, so the first element
        // of this list is the track that method uses.
        tourMediaTrackQueryBuilder.where(GuideTourMediaTrackDao.Properties.TourId.eq(tourId));
        tourMediaTrackQueryBuilder.orderAsc(GuideTourMediaTrackDao.Properties.Id);
        return tourMediaTrackQueryBuilder.list();
    }

    /**
     * Returns the stop with the given id, or null if the query fails
     *
     * @param stopId
     * @return GuideTourStop
     */
    public GuideTourStop getTourStop(long stopId) {
        // Only SQLiteException is caught. Other exceptions, such as unique() finding more than one
        // row, still reach the caller.
        try {
            QueryBuilder<GuideTourStop> curStopBuilder = guideTourStopDao.queryBuilder();
            curStopBuilder.where(GuideTourStopDao.Properties.Id.eq(stopId));
            return curStopBuilder.unique();
        } catch (SQLiteException e) {
            CrashLogger.logException(e);
        }

        return null;
    }

    /**
     * Returns the stop of the given tour with the given rank, or null
     *
     * @param tourId
     * @param rank
     * @return GuideTourStop
     */
    public GuideTourStop getTourStopByRank(long tourId, float rank) {
        try {
            QueryBuilder<GuideTourStop> targetStopBuilder = guideTourStopDao.queryBuilder();
            // Rank is compared with exact float equality, so the caller must pass the rank exactly
            // as stored, for example one read from getTourStops.
            targetStopBuilder.where(GuideTourStopDao.Properties.TourId.eq(tourId),
                    GuideTourStopDao.Properties.Rank.eq(rank));
            // With the rank fixed, the ordering cannot change which row comes first. limit(1)
            // returns a single stop even when several share the rank.
            targetStopBuilder.orderAsc(GuideTourStopDao.Properties.Rank);
            targetStopBuilder.limit(1);
            List<GuideTourStop> foundStops = targetStopBuilder.list();
            return (foundStops.isEmpty()) ? null : foundStops.get(0);
        } catch (SQLiteException ex) {
            CrashLogger.logException(ex);
            return null;
        }
    }

    /**
     * Returns the images of the given stop, ordered by rank
     *
     * @param stopId
     * @return List<GuideTourStopImage>
     */
    public List<GuideTourStopImage> getTourStopImages(long stopId) {
        QueryBuilder<GuideTourStopImage> tourStopImageQueryBuilder = guideTourStopImageDao.queryBuilder();
        tourStopImageQueryBuilder.where(GuideTourStopImageDao.Properties.StopId.eq(stopId));
        // Ascending rank, so the lowest-ranked image comes first.
        tourStopImageQueryBuilder.orderAsc(GuideTourStopImageDao.Properties.Rank);
        return tourStopImageQueryBuilder.list();
    }

    /**
     * Returns the number of images of the given stop
     *
     * @param stopId
     * @return long
     */
    public long getTourStopImagesCount(long stopId) {
        QueryBuilder<GuideTourStopImage> tourStopImageQueryBuilder = guideTourStopImageDao.queryBuilder();
        tourStopImageQueryBuilder.where(GuideTourStopImageDao.Properties.StopId.eq(stopId));
        tourStopImageQueryBuilder.orderAsc(GuideTourStopImageDao.Properties.Rank);
        // count() ignores the ordering. The result equals the size of getTourStopImages for the
        // same stop.
        return tourStopImageQueryBuilder.count();
    }

    /**
     * Returns the points of the given stop, ordered by rank
     *
     * @param stopId
     * @return List<GuideTourStopPoint>
     */
    public List<GuideTourStopPoint> getTourStopPoints(long stopId) {
        QueryBuilder<GuideTourStopPoint> tourStopPointQueryBuilder = guideTourStopPointDao.queryBuilder();
        tourStopPointQueryBuilder.where(GuideTourStopPointDao.Properties.StopId.eq(stopId));
        // Ascending rank, so the lowest-ranked point comes first.
        tourStopPointQueryBuilder.orderAsc(GuideTourStopPointDao.Properties.Rank);
        return tourStopPointQueryBuilder.list();
    }

    /**
     * Returns the stops of the given tour ordered by rank, or an empty list if the query fails
     *
     * @param tourId
     * @return List
     */
    public List<GuideTourStop> getTourStops(long tourId) {
        try {
            QueryBuilder<GuideTourStop> targetStopsBuilder = guideTourStopDao.queryBuilder();
            targetStopsBuilder.where(GuideTourStopDao.Properties.TourId.eq(tourId));
            targetStopsBuilder.orderAsc(GuideTourStopDao.Properties.Rank);
            return targetStopsBuilder.list();
        } catch (SQLiteException ex) {
            CrashLogger.logException(ex);
            // Collections.emptyList() is immutable, so callers must not add to the list returned
            // on failure.
            return Collections.emptyList();
        }
    }
}
