/*
 * A metadata record tied to one GuideLocation through locationId, which is kept as a plain key and
 * also as a lazily loaded object. getLocation loads the target through the session's
 * GuideLocationDao whenever the cached key no longer equals locationId. setLocation sets the
 * object and the key together so that no load is needed afterwards. As with GuideLocation, loading
 * the relation and calling delete, refresh or update all require the entity to be attached to a
 * DaoSession.
 */
package com.sydato.persistence.guide;

import java.io.Serializable;

import org.greenrobot.greendao.DaoException;

public class GuideLocationMetadata implements Serializable  {

    private Long id;
    /**
     * This key decides which location getLocation returns. Changing it through setLocationId makes
     * the next getLocation load again.
     */
    private Long locationId;
    private Long objectId;
    private String objectType;
    private String name;
    private String url;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient GuideLocationMetadataDao myDao;

    /**
     * The cached target is not transient, but location__resolvedKey is. After deserialization the
     * key is therefore null, and the first getLocation reloads, which throws if the restored copy
     * is detached.
     */
    private GuideLocation location;
    private transient Long location__resolvedKey;



    public GuideLocationMetadata() {
    }

    public GuideLocationMetadata(Long id) {
        this.id = id;
    }

    public GuideLocationMetadata(Long id, Long locationId, Long objectId, String objectType, String name, String url) {
        this.id = id;
        this.locationId = locationId;
        this.objectId = objectId;
        this.objectType = objectType;
        this.name = name;
        this.url = url;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getGuideLocationMetadataDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getLocationId() {
        return locationId;
    }

    public void setLocationId(Long locationId) {
        this.locationId = locationId;
    }

    public Long getObjectId() {
        return objectId;
    }

    public void setObjectId(Long objectId) {
        this.objectId = objectId;
    }

    public String getObjectType() {
        return objectType;
    }

    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** To-one relationship, resolved on first access. */
    public GuideLocation getLocation() {
        Long __key = this.locationId;
        // Loads when nothing has been resolved yet or the key has changed. Example: if the
        // resolved key is 5 and locationId is later set to 7, the next call loads id 7. While
        // locationId is null, the resolved key stays null, so every call loads again.
        if (location__resolvedKey == null || !location__resolvedKey.equals(__key)) {
            // The check tests myDao but the next line uses daoSession; both are set together in
            // __setDaoSession, so a non-null myDao implies a non-null session.
            __throwIfDetached();
            GuideLocationDao targetDao = daoSession.getGuideLocationDao();
            // The load runs outside the lock. Only the assignment of the object and its key is
            // synchronized, so other threads see the two change together.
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
            // The key is taken from the given location. If that location has not been inserted yet
            // its id is null, so locationId becomes null. Passing null clears both the object and
            // the key.
            locationId = location == null ? null : location.getId();
            // Marks the relation as resolved for this key, so the next getLocation returns the
            // given object without a database load.
            location__resolvedKey = locationId;
        }
    }

    /** Convenient call for the DAO's delete. Entity must be attached to an entity context. */
    public void delete() {
        __throwIfDetached();
        myDao.delete(this);
    }

    /** Convenient call for the DAO's refresh. Entity must be attached to an entity context. */
    public void refresh() {
        __throwIfDetached();
        myDao.refresh(this);
    }

    /** Convenient call for the DAO's update. Entity must be attached to an entity context. */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
