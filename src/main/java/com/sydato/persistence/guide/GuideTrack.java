package com.sydato.persistence.guide;

import org.greenrobot.greendao.DaoException;

/**
 * Entity for a guide track.
 */
public class GuideTrack {

    private Long id;
    private Integer guideId;
    private String name;
    private String description;
    private String color;
    private String hexValue;
    /**
     * A Boolean rather than a boolean, so null is a possible value separate from false.
     */
    private Boolean deleted;
    private String lastUpdatedString;

    /** Used to resolve relations. */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient GuideTrackDao myDao;

    /**
     * Leaves every field null and the entity detached until a session is set.
     */
    public GuideTrack() {
    }

    public GuideTrack(Long id) {
        this.id = id;
    }

    /**
     * The argument order is the order a reader must pass columns in; keep it aligned with the DAO.
     */
    public GuideTrack(Long id, Integer guideId, String name, String description, String color, String hexValue, Boolean deleted, String lastUpdatedString) {
        this.id = id;
        this.guideId = guideId;
        this.name = name;
        this.description = description;
        this.color = color;
        this.hexValue = hexValue;
        this.deleted = deleted;
        this.lastUpdatedString = lastUpdatedString;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Passing null detaches the entity, after which delete, update and refresh throw
        // DaoException.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getGuideTrackDao() : null;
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

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getHexValue() {
        return hexValue;
    }

    public void setHexValue(String hexValue) {
        this.hexValue = hexValue;
    }

    public Boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    public String getLastUpdatedString() {
        return lastUpdatedString;
    }

    public void setLastUpdatedString(String lastUpdatedString) {
        this.lastUpdatedString = lastUpdatedString;
    }

    /** Convenient call for the DAO's delete(Object). Entity must attached to an entity context. */
    public void delete() {
        __throwIfDetached();
        myDao.delete(this);
    }

    /** Convenient call for the DAO's update(Object). Entity must attached to an entity context. */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    /** Convenient call for the DAO's refresh(Object). Entity must attached to an entity context. */
    public void refresh() {
        __throwIfDetached();
        myDao.refresh(this);
    }

    /**
     * Guards the active-entity calls so a detached entity fails with DaoException rather than a
     * null dereference.
     */
    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
