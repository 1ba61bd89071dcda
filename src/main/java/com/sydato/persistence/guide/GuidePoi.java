/*
 * Holds one point-of-interest record as a bean whose fields are exposed through the Details
 * interface, with getType returning 2 for every instance. All fields are nullable wrappers, so a
 * missing value is null rather than 0 or false. An instance can also act on its own row:
 * __setDaoSession looks up GuidePoiDao from the session, and delete, update and refresh forward to
 * that DAO after checking it is set. The session fields are transient, so a deserialized copy
 * arrives detached and those three calls throw DaoException until a session is set again.
 */
package com.sydato.persistence.guide;

import com.sydato.persistence.guide.details.Details;

import java.io.Serializable;

import org.greenrobot.greendao.DaoException;

public class GuidePoi implements Serializable, Details {

    /**
     * Nullable row key; stays null until set through a constructor or setId.
     */
    private Long id;
    private Integer guideId;
    private String importId;
    private String name;
    private String description;
    private String imageString;
    /**
     * These flags are Boolean wrappers, so each may be true, false or null, and callers must check
     * for null before unboxing to boolean.
     */
    private Boolean allowRating;
    private Boolean allowAdd;
    private Boolean deleted;
    private String lastUpdatedString;
    private String locationString;
    private String linkString;
    private String label;
    private Integer rank;
    private String categories;
    private String thumbnail;
    private String quickInfo;
    private String contactEmail;

    /**
     * transient, so Java serialization skips it and a deserialized instance starts with a null
     * session and a null DAO.
     */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient GuidePoiDao myDao;

    @Override
    public int getType() {
        // Fixed type code reported through Details for every GuidePoi.
        return 2;
    }

    /**
     * Leaves every field null, including the session and DAO.
     */
    public GuidePoi() {
    }

    public GuidePoi(Long id) {
        this.id = id;
    }

    /**
     * Arguments are assigned purely by position; several neighbouring parameters are Strings, so
     * swapping two of them, such as name and description, still compiles but stores each value in
     * the wrong field.
     */
    public GuidePoi(Long id, Integer guideId, String importId, String name, String description, String imageString, Boolean allowRating, Boolean allowAdd, Boolean deleted, String lastUpdatedString, String locationString, String linkString, String label, Integer rank, String categories, String thumbnail, String quickInfo, String contactEmail) {
        this.id = id;
        this.guideId = guideId;
        this.importId = importId;
        this.name = name;
        this.description = description;
        this.imageString = imageString;
        this.allowRating = allowRating;
        this.allowAdd = allowAdd;
        this.deleted = deleted;
        this.lastUpdatedString = lastUpdatedString;
        this.locationString = locationString;
        this.linkString = linkString;
        this.label = label;
        this.rank = rank;
        this.categories = categories;
        this.thumbnail = thumbnail;
        this.quickInfo = quickInfo;
        this.contactEmail = contactEmail;
    }

    @Override
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public Integer getGuideId() {
        return guideId;
    }

    public void setGuideId(Integer guideId) {
        this.guideId = guideId;
    }

    @Override
    public String getImportId() {
        return importId;
    }

    public void setImportId(String importId) {
        this.importId = importId;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String getImageString() {
        return imageString;
    }

    public void setImageString(String imageString) {
        this.imageString = imageString;
    }

    @Override
    public Boolean getAllowRating() {
        return allowRating;
    }

    public void setAllowRating(Boolean allowRating) {
        this.allowRating = allowRating;
    }

    @Override
    public Boolean getAllowAdd() {
        return allowAdd;
    }

    public void setAllowAdd(Boolean allowAdd) {
        this.allowAdd = allowAdd;
    }

    @Override
    public Boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    @Override
    public String getLastUpdatedString() {
        return lastUpdatedString;
    }

    public void setLastUpdatedString(String lastUpdatedString) {
        this.lastUpdatedString = lastUpdatedString;
    }

    @Override
    public String getLocationString() {
        return locationString;
    }

    public void setLocationString(String locationString) {
        this.locationString = locationString;
    }

    @Override
    public String getLinkString() {
        return linkString;
    }

    public void setLinkString(String linkString) {
        this.linkString = linkString;
    }

    @Override
    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Integer getRank() {
        return rank;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    public String getCategories() {
        return categories;
    }

    public void setCategories(String categories) {
        this.categories = categories;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    @Override
    public String getQuickInfo() {
        return quickInfo;
    }

    public void setQuickInfo(String quickInfo) {
        this.quickInfo = quickInfo;
    }

    public String getContactEmail() {
        return contactEmail;
    }

    public void setContactEmail(String contactEmail) {
        this.contactEmail = contactEmail;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Resolves the DAO from the session once and caches it; passing null detaches the entity,
        // after which delete, update and refresh throw.
        myDao = daoSession != null ? daoSession.getGuidePoiDao() : null;
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // Fails with DaoException when no DAO is set, instead of a NullPointerException on myDao.
        __throwIfDetached();
        myDao.delete(this);
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        // Writes the current field values through the DAO; the same detachment check applies.
        __throwIfDetached();
        myDao.update(this);
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        // Reloads the fields through the DAO, replacing unsaved in-memory changes.
        __throwIfDetached();
        myDao.refresh(this);
    }

    private void __throwIfDetached() {
        // Attachment is judged by myDao alone; __setDaoSession always sets it together with
        // daoSession.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
