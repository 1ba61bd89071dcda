/*
 * Holds one link between an event and a location as a pair of foreign keys and, once attached to a
 * DaoSession, loads the GuideEvent and GuideLocation those keys point to on demand. getEvent and
 * getLocation cache the loaded object together with the key it was loaded for, and reload only
 * when the key field has changed since then. The setters for the related objects update the key
 * and the cache together. delete, update, refresh and both lookups need __setDaoSession to have
 * been called with a non-null session first.
 */
package com.sydato.persistence.guide;

import org.greenrobot.greendao.DaoException;

public class GuideEventLocation {

    private Long id;
    private Long eventId;
    private Long locationId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient GuideEventLocationDao myDao;

    /**
     * Cached event, valid only while event__resolvedKey equals eventId.
     */
    private GuideEvent event;
    private transient Long event__resolvedKey;

    private GuideLocation location;
    private transient Long location__resolvedKey;

    public GuideEventLocation() {
    }

    public GuideEventLocation(Long id) {
        this.id = id;
    }

    public GuideEventLocation(Long id, Long eventId, Long locationId) {
        this.id = id;
        this.eventId = eventId;
        this.locationId = locationId;
    }

    /**
     * A null session detaches the entity: myDao becomes null, and later lookups or DAO calls throw
     * DaoException.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getGuideEventLocationDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getEventId() {
        return eventId;
    }

    public void setEventId(Long eventId) {
        this.eventId = eventId;
    }

    public Long getLocationId() {
        return locationId;
    }

    public void setLocationId(Long locationId) {
        this.locationId = locationId;
    }

    /** To-one relationship, resolved on first access. */
    public GuideEvent getEvent() {
        Long __key = this.eventId;
        // Reloads when nothing is cached or when eventId has changed since the last load, e.g.
        // after setEventId(4) follows a load for 3. A null eventId never matches, so each call
        // goes through the load again.
        if (event__resolvedKey == null || !event__resolvedKey.equals(__key)) {
            __throwIfDetached();
            GuideEventDao targetDao = daoSession.getGuideEventDao();
            GuideEvent eventNew = targetDao.load(__key);
            // The object and its key are written together under the lock, the same lock setEvent
            // holds.
            synchronized (this) {
                event = eventNew;
            	event__resolvedKey = __key;
            }
        }
        return event;
    }

    public void setEvent(GuideEvent event) {
        synchronized (this) {
            this.event = event;
            // Taking the id from the object keeps eventId and the cache in step, so the next
            // getEvent returns this object without a load.
            eventId = event == null ? null : event.getId();
            event__resolvedKey = eventId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public GuideLocation getLocation() {
        Long __key = this.locationId;
        // Same cache rule as in getEvent, keyed on locationId.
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

    /** Deletes this entity through its DAO. Entity must be attached to an entity context. */
    public void delete() {
        __throwIfDetached();
        myDao.delete(this);
    }

    /** Updates this entity through its DAO. Entity must be attached to an entity context. */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    /** Reloads this entity through its DAO. Entity must be attached to an entity context. */
    public void refresh() {
        __throwIfDetached();
        myDao.refresh(this);
    }

    /**
     * Checks only myDao, which __setDaoSession sets and clears together with daoSession.
     */
    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }
}
