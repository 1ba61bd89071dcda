/*
 * Holds one stored task row as a plain object of nullable boxed fields, which TaskDao reads and
 * writes. TaskDao attaches each Task it loads or inserts through __setDaoSession. Until then, or
 * after a null session is set, delete, update and refresh throw DaoException instead of reaching
 * the database.
 */
package com.sydato.persistence;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "tasks".
 */
public class Task {

    /**
     * Primary key, stored in the _id column. It stays null until TaskDao.updateKeyAfterInsert sets
     * the row id after an insert.
     */
    private Long id;
    private String productIdentifier;
    private String name;
    private Integer status;
    private String attachType;
    private String attachIdString;
    private String attachText;

    /**
     * Transient and null until __setDaoSession runs. A null myDao is the detached state that
     * __throwIfDetached checks.
     */
    private transient DaoSession daoSession;
    private transient TaskDao myDao;

    public Task() {
    }

    public Task(Long id) {
        this.id = id;
    }

    /**
     * The parameters follow the column order read by TaskDao.readEntity, so a new field must be
     * added in both places, in the same position.
     */
    public Task(Long id, String productIdentifier, String name, Integer status, String attachType, String attachIdString, String attachText) {
        this.id = id;
        this.productIdentifier = productIdentifier;
        this.name = name;
        this.status = status;
        this.attachType = attachType;
        this.attachIdString = attachIdString;
        this.attachText = attachText;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, which returns the entity to the detached state.
        myDao = daoSession != null ? daoSession.getTaskDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getProductIdentifier() {
        return productIdentifier;
    }

    public void setProductIdentifier(String productIdentifier) {
        this.productIdentifier = productIdentifier;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getAttachType() {
        return attachType;
    }

    public void setAttachType(String attachType) {
        this.attachType = attachType;
    }

    public String getAttachIdString() {
        return attachIdString;
    }

    public void setAttachIdString(String attachIdString) {
        this.attachIdString = attachIdString;
    }

    public String getAttachText() {
        return attachText;
    }

    public void setAttachText(String attachText) {
        this.attachText = attachText;
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // Each of these three calls checks attachment before using myDao, so a detached Task
        // raises DaoException rather than a NullPointerException.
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
