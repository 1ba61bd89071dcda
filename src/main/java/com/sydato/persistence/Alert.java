/*
 * Holds one row of the myalerts table: a product identifier, an event id, a title, local start and
 * end times as strings, and an alert time, exposed to the rest of the app through EventAlert.
 * AlertDao builds instances from cursors. When AlertDao attaches an instance, it hands it a
 * DaoSession so that the instance's delete, update and refresh calls go through AlertDao; a
 * detached instance throws DaoException instead.
 */
package com.sydato.persistence;

import com.sydato.persistence.model.EventAlert;

import org.greenrobot.greendao.DaoException;

public class Alert implements EventAlert {

    /**
     * Null until the row is inserted; AlertDao.updateKeyAfterInsert then stores the SQLite row id
     * here, and AlertDao.hasKey treats a null id as an entity not yet inserted.
     */
    private Long id;
    private String productIdentifier;
    private String eventIdString;
    private String eventTitle;
    private String eventLocalStartString;
    private String eventLocalEndString;
    /**
     * Nullable; stored in the integer column alerttime, and a null leaves that column NULL.
     */
    private Integer alertTime;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient AlertDao myDao;

    public Alert() {
    }

    public Alert(Long id) {
        this.id = id;
    }

    /**
     * Parameter order matches the column order that AlertDao.readEntity reads, offsets 0 to 6.
     */
    public Alert(Long id, String productIdentifier, String eventIdString, String eventTitle, String eventLocalStartString, String eventLocalEndString, Integer alertTime) {
        this.id = id;
        this.productIdentifier = productIdentifier;
        this.eventIdString = eventIdString;
        this.eventTitle = eventTitle;
        this.eventLocalStartString = eventLocalStartString;
        this.eventLocalEndString = eventLocalEndString;
        this.alertTime = alertTime;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Passing null detaches the entity: myDao becomes null, so delete, update and refresh
        // throw until it is attached again.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getAlertDao() : null;
    }

    @Override
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public String getProductIdentifier() {
        return productIdentifier;
    }

    public void setProductIdentifier(String productIdentifier) {
        this.productIdentifier = productIdentifier;
    }

    public String getEventIdString() {
        return eventIdString;
    }

    public void setEventIdString(String eventIdString) {
        this.eventIdString = eventIdString;
    }

    @Override
    public String getEventTitle() {
        return eventTitle;
    }

    public void setEventTitle(String eventTitle) {
        this.eventTitle = eventTitle;
    }

    public String getEventLocalStartString() {
        return eventLocalStartString;
    }

    public void setEventLocalStartString(String eventLocalStartString) {
        this.eventLocalStartString = eventLocalStartString;
    }

    public String getEventLocalEndString() {
        return eventLocalEndString;
    }

    public void setEventLocalEndString(String eventLocalEndString) {
        this.eventLocalEndString = eventLocalEndString;
    }

    public Integer getAlertTime() {
        return alertTime;
    }

    public void setAlertTime(Integer alertTime) {
        this.alertTime = alertTime;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        __throwIfDetached();
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        __throwIfDetached();
        myDao.refresh(this);
    }

    /**
     * Guard for the active methods; myDao is set only by __setDaoSession, which
     * AlertDao.attachEntity calls.
     */
    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
