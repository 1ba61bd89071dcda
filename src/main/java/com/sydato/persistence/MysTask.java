/*
 * Holds one stored task row: product identifier, name, status code, and an attachment described by
 * type, id and text. MysTaskDao fills the fields from rows and, when attaching the task, passes in
 * the session, so delete, update and refresh act on this task's row. A task built by hand is
 * detached, and those calls throw until it is attached.
 */
package com.sydato.persistence;

import org.greenrobot.greendao.DaoException;

public class MysTask {
    /**
     * Primary key; null before insert, then set by the DAO to the new row id.
     */
    private Long id;
    private String productIdentifier;
    private String name;
    /**
     * Stored as INTEGER; a null value is written as NULL.
     */
    private Integer status;
    private String attachType;
    private String attachIdString;
    private String attachText;

    /**
     * Transient, so neither the session nor the DAO is serialized with the task.
     */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient MysTaskDao myDao;

    /**
     * Argument order matches columns 0 to 6, as read by MysTaskDao.readEntity.
     */
    public MysTask(Long id, String productIdentifier, String name, Integer status, String attachType,
            String attachIdString, String attachText) {
        this.id = id;
        this.productIdentifier = productIdentifier;
        this.name = name;
        this.status = status;
        this.attachType = attachType;
        this.attachIdString = attachIdString;
        this.attachText = attachText;
    }

    public MysTask() {
    }

    public MysTask(Long id) {
        this.id = id;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getProductIdentifier() {
        return this.productIdentifier;
    }

    public void setProductIdentifier(String productIdentifier) {
        this.productIdentifier = productIdentifier;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getStatus() {
        return this.status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getAttachType() {
        return this.attachType;
    }

    public void setAttachType(String attachType) {
        this.attachType = attachType;
    }

    public String getAttachIdString() {
        return this.attachIdString;
    }

    public void setAttachIdString(String attachIdString) {
        this.attachIdString = attachIdString;
    }

    public String getAttachText() {
        return this.attachText;
    }

    public void setAttachText(String attachText) {
        this.attachText = attachText;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session clears the DAO, which detaches the task.
        myDao = daoSession != null ? daoSession.getMysTaskDao() : null;
    }

    /**
     * Deletes this entity through its DAO.
     * Entity must be attached to an entity context.
     */
    public void delete() {
        // The guard runs first, so use on a detached task raises DaoException rather than a
        // NullPointerException.
        __throwIfDetached();
        myDao.delete(this);
    }

    /**
     * Updates this entity through its DAO.
     * Entity must be attached to an entity context.
     */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    /**
     * Reloads this entity through its DAO.
     * Entity must be attached to an entity context.
     */
    public void refresh() {
        __throwIfDetached();
        myDao.refresh(this);
    }

    /**
     * Shared guard for delete, update and refresh.
     */
    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }
}
