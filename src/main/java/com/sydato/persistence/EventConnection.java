package com.sydato.persistence;

import org.greenrobot.greendao.DaoException;

public class EventConnection {

    private Long id;
    private Long eventId;
    private String userId;

    public EventConnection() {
    }

    public EventConnection(Long id) {
        this.id = id;
    }

    public EventConnection(Long id, Long eventId, String userId) {
        this.id = id;
        this.eventId = eventId;
        this.userId = userId;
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

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /** Deletes this entity through its DAO. Entity must be attached to a DAO session. */
    public void delete() { __throwIfDetached(); myDao.delete(this); }

    /** Updates this entity through its DAO. Entity must be attached to a DAO session. */
    public void update() { __throwIfDetached(); myDao.update(this); }

    /** Reloads this entity through its DAO. Entity must be attached to a DAO session. */
    public void refresh() { __throwIfDetached(); myDao.refresh(this); }

    /**
     * Transient, so session and DAO are left out of Java serialization. A deserialized entity is
     * detached until the DAO attaches it again.
     */
    private transient DaoSession daoSession;

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity. delete, update and refresh then throw DaoException
        // instead of using a stale DAO.
        myDao = daoSession != null ? daoSession.getEventConnectionDao() : null;
    }

    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

    private transient EventConnectionDao myDao;

}
