/*
 * Holds one row of the media table: its own id, three foreign-key ids for a tour stop, a tour stop
 * point and a track, a media string, a plays-enroute flag and a file size. Each foreign key is
 * paired with a cached related object and a resolved key. A relation getter loads through the
 * DaoSession only when the current id differs from that key, and each relation setter writes the
 * object, the id and the key together. The DAO hands over the session via __setDaoSession; while
 * myDao is null, delete, update, refresh and any relation getter that needs a load throw
 * DaoException.
 */
package com.sydato.persistence.guide;

import org.greenrobot.greendao.DaoException;

@SuppressWarnings({"unused", "UnusedDeclaration"})
public class GuideTourMedia{

    private Long id;
    private Long tourStopId;
    private Long tourStopPointId;
    private Long trackId;
    private String media;
    private Boolean playsEnroute;
    private Integer fileSize;
    // Holds the tourStopId value that guideTourStop was last loaded or set for; while it is null,
    // the next getGuideTourStop call queries the database.
    private transient Long guideTourStop__resolvedKey;
    private transient Long guideTourStopPoint__resolvedKey;
    /** To-one relationship, resolved on first access. */
    private GuideTourStop guideTourStop;

    // Holds the trackId that guideTourMediaTrack was resolved for, following the same rule as the
    // tour stop key.
    private transient Long guideTourMediaTrack__resolvedKey;
    /** To-one relationship, resolved on first access. */
    private GuideTourStopPoint guideTourStopPoint;
    // The cached track object is only valid while trackId equals guideTourMediaTrack__resolvedKey;
    // otherwise the getter replaces it.
    private GuideTourMediaTrack guideTourMediaTrack;

    /** Used for active entity operations. */
    private transient GuideTourMediaDao myDao;
    // Gives the relation getters access to the other entities' DAOs; myDao is derived from it.
    private transient DaoSession daoSession;

    public GuideTourMedia() {
    }

    public GuideTourMedia(Long id) {
        this.id = id;
    }

    // Arguments follow the DAO's column order 0 to 6, which readEntity relies on when it builds an
    // entity from a cursor.
    public GuideTourMedia(Long id, Long tourStopId, Long tourStopPointId, Long trackId, String media, Boolean playsEnroute, Integer fileSize) {
        this.id = id;
        this.tourStopId = tourStopId;
        this.tourStopPointId = tourStopPointId;
        this.trackId = trackId;
        this.media = media;
        this.playsEnroute = playsEnroute;
        this.fileSize = fileSize;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session detaches the entity: myDao becomes null, so active operations and
        // relation loads throw.
        myDao = daoSession != null ? daoSession.getGuideTourMediaDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getTourStopId() {
        return tourStopId;
    }

    public void setTourStopId(Long tourStopId) {
        this.tourStopId = tourStopId;
    }

    public Long getTourStopPointId() {
        return tourStopPointId;
    }

    public void setTourStopPointId(Long tourStopPointId) {
        this.tourStopPointId = tourStopPointId;
    }

    public Long getTrackId() {
        return trackId;
    }

    public void setTrackId(Long trackId) {
        this.trackId = trackId;
    }

    public String getMedia() {
        return media;
    }

    public void setMedia(String media) {
        this.media = media;
    }

    public Boolean getPlaysEnroute() {
        return playsEnroute;
    }

    public void setPlaysEnroute(Boolean playsEnroute) {
        this.playsEnroute = playsEnroute;
    }

    public Integer getFileSize() {
        return fileSize;
    }

    public void setFileSize(Integer fileSize) {
        this.fileSize = fileSize;
    }

    /** To-one relationship, resolved on first access. */
    public GuideTourStop getGuideTourStop() {
        Long __key = this.tourStopId;
        // A reload happens on first access or after the id has changed. For example, if the stop
        // was resolved for 5 and setTourStopId(7) was called, the keys differ and load(7) runs. A
        // null tourStopId leaves the resolved key null, so each call queries again.
        if (guideTourStop__resolvedKey == null || !guideTourStop__resolvedKey.equals(__key)) {
            if (myDao == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The load runs outside the lock; only the object and its key are written under it, so
            // they are updated as a pair.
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
            // The id is kept consistent with the object, and a null object clears the id. Setting
            // the resolved key stops the next getter from reloading: a stop with id 12 gives
            // tourStopId 12 and resolved key 12.
            tourStopId = guideTourStop == null ? null : guideTourStop.getId();
            guideTourStop__resolvedKey = tourStopId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public GuideTourStopPoint getGuideTourStopPoint() {
        Long __key = this.tourStopPointId;
        // Follows the same resolve-on-change rule as getGuideTourStop, keyed on tourStopPointId.
        if (guideTourStopPoint__resolvedKey == null || !guideTourStopPoint__resolvedKey.equals(__key)) {
            if (myDao == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            GuideTourStopPoint guideTourStopPointNew = daoSession.getGuideTourStopPointDao().load(__key);
            synchronized (this) {
                guideTourStopPoint = guideTourStopPointNew;
            	guideTourStopPoint__resolvedKey = __key;
            }
        }
        return guideTourStopPoint;
    }

    public void setGuideTourStopPoint(GuideTourStopPoint guideTourStopPoint) {
        synchronized (this) {
            this.guideTourStopPoint = guideTourStopPoint;
            // Passing null clears tourStopPointId and the resolved key, so a later getter call
            // loads again.
            tourStopPointId = guideTourStopPoint == null ? null : guideTourStopPoint.getId();
            guideTourStopPoint__resolvedKey = tourStopPointId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public GuideTourMediaTrack getGuideTourMediaTrack() {
        Long __key = this.trackId;
        // Follows the same resolve-on-change rule, keyed on trackId.
        if (guideTourMediaTrack__resolvedKey == null || !guideTourMediaTrack__resolvedKey.equals(__key)) {
            if (myDao == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            GuideTourMediaTrack guideTourMediaTrackNew = daoSession.getGuideTourMediaTrackDao().load(__key);
            synchronized (this) {
                guideTourMediaTrack = guideTourMediaTrackNew;
            	guideTourMediaTrack__resolvedKey = __key;
            }
        }
        return guideTourMediaTrack;
    }

    public void setGuideTourMediaTrack(GuideTourMediaTrack guideTourMediaTrack) {
        synchronized (this) {
            this.guideTourMediaTrack = guideTourMediaTrack;
            // The track's id becomes trackId and the resolved key, so the object returned by the
            // next getter is this one.
            trackId = guideTourMediaTrack == null ? null : guideTourMediaTrack.getId();
            guideTourMediaTrack__resolvedKey = trackId;
        }
    }

    /** Convenient call for the DAO's delete. Entity must be attached to an entity context. */
    public void delete() {
        // Each active operation needs the entity to be attached to a session; entities from the
        // DAO's readEntity are attached through attachEntity.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for the DAO's update. Entity must be attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** Convenient call for the DAO's refresh. Entity must be attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

}
