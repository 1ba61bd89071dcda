package com.sydato.persistence.guide;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "guidebook_tourstop_point".
 */
public class GuideTourStopPoint {

    private Long id;
    private Float longitude;
    private Float latitude;
    private Float rank;
    private Long stopId;

    /** Used to resolve relations. */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient GuideTourStopPointDao myDao;

    private GuideTourStop guideTourStop;
    /**
     * The stopId the cached guideTourStop was loaded for; a mismatch with the current stopId
     * forces a reload.
     */
    private transient Long guideTourStop__resolvedKey;

    public GuideTourStopPoint() {
    }

    public GuideTourStopPoint(Long id) {
        this.id = id;
    }

    public GuideTourStopPoint(Long id, Float longitude, Float latitude, Float rank, Long stopId) {
        this.id = id;
        this.longitude = longitude;
        this.latitude = latitude;
        this.rank = rank;
        this.stopId = stopId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getGuideTourStopPointDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Float getLongitude() {
        return longitude;
    }

    public void setLongitude(Float longitude) {
        this.longitude = longitude;
    }

    public Float getLatitude() {
        return latitude;
    }

    public void setLatitude(Float latitude) {
        this.latitude = latitude;
    }

    public Float getRank() {
        return rank;
    }

    public void setRank(Float rank) {
        this.rank = rank;
    }

    public Long getStopId() {
        return stopId;
    }

    public void setStopId(Long stopId) {
        this.stopId = stopId;
    }

    /** To-one relationship, resolved on first access. */
    public GuideTourStop getGuideTourStop() {
        // Reloads whenever stopId changed since the last resolve. A null stopId leaves resolvedKey
        // null, so it is re-resolved on every call. Needs an attached entity.
        Long __key = this.stopId;
        if (guideTourStop__resolvedKey == null || !guideTourStop__resolvedKey.equals(__key)) {
            __throwIfDetached();
            GuideTourStopDao targetDao = daoSession.getGuideTourStopDao();
            // The load runs outside the lock; only the paired update of the cached stop and its
            // key is synchronized.
            GuideTourStop guideTourStopNew = targetDao.load(__key);
            synchronized (this) {
                guideTourStop = guideTourStopNew;
            	guideTourStop__resolvedKey = __key;
            }
        }
        return guideTourStop;
    }

    public void setGuideTourStop(GuideTourStop r) {
        // Keeps stopId and the cache consistent: passing null clears stopId, and the stop's id
        // becomes the new resolved key.
        synchronized (this) {
            guideTourStop = r;
            stopId = r == null ? null : r.getId();
            guideTourStop__resolvedKey = stopId;
        }
    }

    /**
     * Convenient call for the DAO's delete(Object).
     * Entity must attached to an entity context.
     */
    public void delete() {
        __throwIfDetached();
        myDao.delete(this);
    }

    /**
     * Convenient call for the DAO's update(Object).
     * Entity must attached to an entity context.
     */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    /**
     * Convenient call for the DAO's refresh(Object).
     * Entity must attached to an entity context.
     */
    public void refresh() {
        __throwIfDetached();
        myDao.refresh(this);
    }

    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
