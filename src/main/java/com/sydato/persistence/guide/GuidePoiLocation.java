package com.sydato.persistence.guide;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "guidebook_poi_location".
 */
public class GuidePoiLocation {

    private Long id;
    private Long poiId;
    private Long locationId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient GuidePoiLocationDao myDao;

    private GuidePoi poi;
    /**
     * Records which poiId the cached poi was loaded for. If poiId changes through setPoiId, the
     * next getPoi reloads.
     */
    private transient Long poi__resolvedKey;

    private GuideLocation location;
    private transient Long location__resolvedKey;


    public GuidePoiLocation() {
    }

    public GuidePoiLocation(Long id) {
        this.id = id;
    }

    public GuidePoiLocation(Long id, Long poiId, Long locationId) {
        this.id = id;
        this.poiId = poiId;
        this.locationId = locationId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, which marks the entity detached for delete, update and
        // refresh.
        myDao = daoSession != null ? daoSession.getGuidePoiLocationDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getPoiId() {
        return poiId;
    }

    public void setPoiId(Long poiId) {
        this.poiId = poiId;
    }

    public Long getLocationId() {
        return locationId;
    }

    public void setLocationId(Long locationId) {
        this.locationId = locationId;
    }

    /** To-one relationship, resolved on first access. */
    public GuidePoi getPoi() {
        Long __key = this.poiId;
        // Reloads when nothing was resolved yet or the key has changed. A null poiId never counts
        // as resolved, so every call goes to the DAO again.
        if (poi__resolvedKey == null || !poi__resolvedKey.equals(__key)) {
            // Throws DaoException when no session is attached, since the target DAO comes from
            // daoSession.
            __throwIfDetached();
            GuidePoiDao targetDao = daoSession.getGuidePoiDao();
            GuidePoi poiNew = targetDao.load(__key);
            // The load runs outside the lock. Only the paired write of poi and its resolved key is
            // guarded, so readers never see one without the other.
            synchronized (this) {
                poi = poiNew;
            	poi__resolvedKey = __key;
            }
        }
        return poi;
    }

    public void setPoi(GuidePoi poi) {
        synchronized (this) {
            this.poi = poi;
            // The id is taken from the given poi. A poi not yet inserted (null id) leaves poiId
            // null.
            poiId = poi == null ? null : poi.getId();
            // Marks the new poi as already resolved so getPoi returns it without querying.
            poi__resolvedKey = poiId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public GuideLocation getLocation() {
        Long __key = this.locationId;
        if (location__resolvedKey == null || !location__resolvedKey.equals(__key)) {
            __throwIfDetached();
            GuideLocationDao targetDao = daoSession.getGuideLocationDao();
            GuideLocation locationNew = targetDao.load(__key);
            synchronized (this) {
                location = locationNew;
            	location__resolvedKey = __key;
            }
        }
        return location;
    }

    public void setLocation(GuideLocation location) {
        synchronized (this) {
            this.location = location;
            locationId = location == null ? null : location.getId();
            location__resolvedKey = locationId;
        }
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // Requires the entity to be attached; otherwise DaoException is thrown before myDao is
        // used.
        __throwIfDetached();
        myDao.delete(this);
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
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
