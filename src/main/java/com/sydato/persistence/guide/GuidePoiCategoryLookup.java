package com.sydato.persistence.guide;

import org.greenrobot.greendao.DaoException;

/**
 * A row of guidebook_poi_category linking a poi id to a category id with a rank. Every field may
 * be null, matching the nullable columns.
 */
public class GuidePoiCategoryLookup {

    private Long id;

    private Long poiId;

    private Long poiCategoryId;
    private Double rank;

    public GuidePoiCategoryLookup() {
    }

    public GuidePoiCategoryLookup(Long id) {
        this.id = id;
    }

    public GuidePoiCategoryLookup(Long id, Long poiId, Long poiCategoryId, Double rank) {
        this.id = id;
        this.poiId = poiId;
        this.poiCategoryId = poiCategoryId;
        this.rank = rank;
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

    public Long getPoiCategoryId() {
        return poiCategoryId;
    }

    public void setPoiCategoryId(Long poiCategoryId) {
        this.poiCategoryId = poiCategoryId;
    }

    public Double getRank() {
        return rank;
    }

    public void setRank(Double rank) {
        this.rank = rank;
    }

    /** Used for active entity operations. */
    private transient GuidePoiCategoryLookupDao myDao;

    /**
     * Both session fields are transient, so a serialized copy comes back detached, and its active
     * methods throw until it is attached again.
     */
    private transient DaoSession daoSession;

    /**
    * Deletes this entity through its DAO.
    * Entity must be attached to an entity context.
    */
    public void delete() {
        // myDao stays null until the DAO attaches the entity, and becomes null again after
        // __setDaoSession(null); refresh and update fail the same way.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
    * Reloads this entity through its DAO.
    * Entity must be attached to an entity context.
    */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
    * Updates this entity through its DAO.
    * Entity must be attached to an entity context.
    */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, which detaches the entity.
        myDao = daoSession != null ? daoSession.getGuidePoiCategoryLookupDao() : null;
    }
}
