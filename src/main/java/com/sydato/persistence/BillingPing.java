package com.sydato.persistence;

import org.greenrobot.greendao.DaoException;

/**
 * Entity for table "billing_ping". BillingPingDao keeps the pair of productIdentifier and
 * startTime unique through an index. delete, update and refresh require the entity to be attached
 * to a DAO.
 */
public class BillingPing {

    private Long id;
    private String userId;
    private String spaceUid;
    private String productIdentifier;
    private String startTime;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient BillingPingDao myDao;

    public BillingPing() {
    }

    public BillingPing(Long id) {
        this.id = id;
    }

    /**
     * The argument order matches column ordinals 0 to 4, the order in which
     * BillingPingDao.readEntity reads them.
     */
    public BillingPing(Long id, String userId, String spaceUid, String productIdentifier, String startTime) {
        this.id = id;
        this.userId = userId;
        this.spaceUid = spaceUid;
        this.productIdentifier = productIdentifier;
        this.startTime = startTime;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session detaches the entity, and later delete, update and refresh calls throw
        // DaoException.
        myDao = daoSession != null ? daoSession.getBillingPingDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSpaceUid() {
        return spaceUid;
    }

    public void setSpaceUid(String spaceUid) {
        this.spaceUid = spaceUid;
    }

    public String getProductIdentifier() {
        return productIdentifier;
    }

    public void setProductIdentifier(String productIdentifier) {
        this.productIdentifier = productIdentifier;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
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
     * Thrown for entities that were constructed directly and never inserted or loaded, and for
     * those detached with a null session.
     */
    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
