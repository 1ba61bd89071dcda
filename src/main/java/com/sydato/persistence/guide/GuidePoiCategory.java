/*
 * Holds one category record of guide id, name, description, image and last-updated text as a bean
 * of nullable fields, and lets an instance delete, update or refresh its own row. __setDaoSession
 * fetches GuidePoiCategoryDao from the session, and the three row operations check that DAO is
 * present and throw DaoException when it is not. The session fields are transient and start null,
 * so a newly constructed or deserialized instance stays detached until a session is set.
 */
package com.sydato.persistence.guide;

import org.greenrobot.greendao.DaoException;

public class GuidePoiCategory {

    private Long id;
    private Integer guideId;
    private String name;
    private String description;
    private String image;
    private String lastUpdated;

    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient GuidePoiCategoryDao myDao;

    public GuidePoiCategory() {
    }

    public GuidePoiCategory(Long id) {
        this.id = id;
    }

    /**
     * Arguments are assigned by position and four of them are Strings, so swapped arguments
     * compile silently and land in the wrong fields.
     */
    public GuidePoiCategory(Long id, Integer guideId, String name, String description, String image, String lastUpdated) {
        this.id = id;
        this.guideId = guideId;
        this.name = name;
        this.description = description;
        this.image = image;
        this.lastUpdated = lastUpdated;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getGuideId() {
        return guideId;
    }

    public void setGuideId(Integer guideId) {
        this.guideId = guideId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(String lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session leaves myDao null, which makes the entity detached.
        myDao = daoSession != null ? daoSession.getGuidePoiCategoryDao() : null;
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // Throws DaoException before touching myDao when no session is set; update and refresh
        // apply the same check.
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
