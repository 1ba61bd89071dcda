package com.sydato.persistence.guide;

import org.greenrobot.greendao.DaoException;

@SuppressWarnings({"unused", "UnusedDeclaration"})
public class GuideTourMediaTrack {

    private Long id;
    private Long tourId;
    private String title;
    private String description;
    private String image;
    // Holds the tourId that guideTour was loaded for. Null means unresolved, and it is not
    // serialized.
    private transient Long guideTour__resolvedKey;
    /** To-one relationship, resolved on first access. */
    private GuideTour guideTour;

    /** Used for active entity operations. */
    private transient GuideTourMediaTrackDao myDao;
    private transient DaoSession daoSession;

    public GuideTourMediaTrack() {
    }

    public GuideTourMediaTrack(Long id) {
        this.id = id;
    }

    // Argument order follows the table's column order.
    public GuideTourMediaTrack(Long id, Long tourId, String title, String description, String image) {
        this.id = id;
        this.tourId = tourId;
        this.title = title;
        this.description = description;
        this.image = image;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session detaches the entity, and later relation or active calls throw
        // DaoException.
        myDao = daoSession != null ? daoSession.getGuideTourMediaTrackDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getTourId() {
        return tourId;
    }

    public void setTourId(Long tourId) {
        this.tourId = tourId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /** To-one relationship, resolved on first access. */
    public GuideTour getGuideTour() {
        Long __key = this.tourId;
        // Reloads when unresolved or when tourId changed after the last load. A null tourId never
        // counts as resolved, so each call queries again.
        if (guideTour__resolvedKey == null || !guideTour__resolvedKey.equals(__key)) {
            // Checked only when a load is needed. A cached tour is returned even when detached.
            if (myDao == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // Loaded outside the lock. The lock only keeps the object and its key assigned
            // together.
            GuideTour guideTourNew = daoSession.getGuideTourDao().load(__key);
            synchronized (this) {
                guideTour = guideTourNew;
            	guideTour__resolvedKey = __key;
            }
        }
        return guideTour;
    }

    public void setGuideTour(GuideTour guideTour) {
        synchronized (this) {
            this.guideTour = guideTour;
            // Derives tourId from the object and marks it resolved. An unsaved tour with a null id
            // leaves tourId null, so the next getter call reloads.
            tourId = guideTour == null ? null : guideTour.getId();
            guideTour__resolvedKey = tourId;
        }
    }

    /** Convenient call for the DAO's delete. Entity must be attached to an entity context. */
    public void delete() {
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
