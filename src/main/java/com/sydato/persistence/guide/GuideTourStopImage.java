/*
 * Holds one image row for a tour stop and lets callers reach the owning GuideTourStop through
 * stopId. The link is loaded lazily on the first getGuideTourStop call, through the DaoSession
 * installed via __setDaoSession, and then cached together with the key it was loaded for;
 * setGuideTourStop replaces the object, stopId and that key at once. Reading the link before a
 * session is set throws a DaoException.
 */
package com.sydato.persistence.guide;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "guidebook_tourstopimage".
 */
public class GuideTourStopImage {

    private Long id;
    private Long stopId;
    private String image;
    private String description;
    private Float rank;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    private GuideTourStop guideTourStop;
    /**
     * The stopId value guideTourStop was loaded or set for; any difference from stopId marks the
     * cached stop as stale.
     */
    private transient Long guideTourStop__resolvedKey;

    public GuideTourStopImage() {
    }

    public GuideTourStopImage(Long id, Long stopId, String image, String description, Float rank) {
        this.id = id;
        this.stopId = stopId;
        this.image = image;
        this.description = description;
        this.rank = rank;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getStopId() {
        return stopId;
    }

    public void setStopId(Long stopId) {
        this.stopId = stopId;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Float getRank() {
        return rank;
    }

    public void setRank(Float rank) {
        this.rank = rank;
    }

    /** To-one relationship, resolved on first access. */
    public GuideTourStop getGuideTourStop() {
        Long __key = this.stopId;
        // Reloads when nothing was resolved yet or stopId changed since, e.g. after setStopId(7)
        // following a load for 5; while stopId is null the resolved key stays null, so each call
        // goes to the database again.
        if (guideTourStop__resolvedKey == null || !guideTourStop__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The load runs outside the lock; only the two writes below are synchronized, so the
            // stop and its key are stored together.
            GuideTourStop guideTourStopNew = daoSession.getGuideTourStopDao().load(__key);
            synchronized (this) {
                guideTourStop = guideTourStopNew;
                guideTourStop__resolvedKey = __key;
            }
        }
        return guideTourStop;
    }

    public void setGuideTourStop(GuideTourStop guideTourStop) {
        synchronized (this) {
            this.guideTourStop = guideTourStop;
            // stopId follows the given stop's id and the resolved key is set to match, so when
            // that id is non-null the next getGuideTourStop returns this object without a database
            // load.
            stopId = guideTourStop == null ? null : guideTourStop.getId();
            guideTourStop__resolvedKey = stopId;
        }
    }
}
