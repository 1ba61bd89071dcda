package com.sydato.persistence;

import org.greenrobot.greendao.DaoException;

public class Guest {

    private Long id;
    private Long guestId;
    private Long adHocScheduleItemId;

    public Guest() {
    }

    public Guest(Long id) {
        this.id = id;
    }

    public Guest(Long id, Long guestId, Long adHocScheduleItemId) {
        this.id = id;
        this.guestId = guestId;
        this.adHocScheduleItemId = adHocScheduleItemId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getGuestId() {
        return guestId;
    }

    public void setGuestId(Long guestId) {
        this.guestId = guestId;
    }

    public Long getAdHocScheduleItemId() {
        return adHocScheduleItemId;
    }

    public void setAdHocScheduleItemId(Long adHocScheduleItemId) {
        this.adHocScheduleItemId = adHocScheduleItemId;
    }

    /** Deletes this entity through its DAO. Entity must be attached to a DAO session. */
    public void delete() { __throwIfDetached(); myDao.delete(this); }

    /** Updates this entity through its DAO. Entity must be attached to a DAO session. */
    public void update() { __throwIfDetached(); myDao.update(this); }

    /** Reloads this entity through its DAO. Entity must be attached to a DAO session. */
    public void refresh() { __throwIfDetached(); myDao.refresh(this); }

    /**
     * Transient, so session and DAO are left out of Java serialization. A deserialized Guest is
     * detached until the DAO attaches it again.
     */
    private transient DaoSession daoSession;

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity. delete, update and refresh then throw DaoException.
        myDao = daoSession != null ? daoSession.getGuestDao() : null;
    }

    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

    private transient GuestDao myDao;

}
