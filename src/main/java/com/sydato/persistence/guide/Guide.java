/*
 * Holds one row of the "guidebook_guide" table as nullable fields, and GuideDao fills and reads
 * those fields in a fixed column order. An instance starts detached; once GuideDao attaches it
 * through __setDaoSession, delete, update and refresh go straight to that DAO, and each of them
 * throws DaoException while the entity is detached. Two helper methods work on the loaded values.
 * getCoverPath falls back from the cover to the image, and getDateTimeZone turns the stored
 * timezone text into a Joda zone and never throws.
 */
package com.sydato.persistence.guide;

import org.greenrobot.greendao.DaoException;
import org.joda.time.DateTimeZone;

/**
 * Entity mapped to table "guidebook_guide".
 */
public class Guide {

    /**
     * Null until the row is inserted, when GuideDao.updateKeyAfterInsert copies the new row id in.
     * GuideDao.hasKey and getKey read this field, so it is what ties the instance to a row.
     */
    private Long id;
    private Long themeId;
    private String productIdentifier;
    private String name;
    private String description;
    private String image;
    /**
     * May be null or empty, and getCoverPath then falls back to image.
     */
    private String cover;
    private String icon;
    private String url;
    private Integer rank;
    private Integer guideVersion;
    private Integer bundleVersion;
    private String updateDate;
    private String startDate;
    private String endDate;
    /**
     * Kept as raw text, not parsed on load; getDateTimeZone parses it on each call.
     */
    private String timezone;
    private String shortName;
    /**
     * Stored in the column "owner_id", not "ownerId".
     */
    private Integer ownerId;
    /**
     * These three flags are stored as INTEGER 0 or 1, and a null stays null both when written and
     * when read back.
     */
    private Boolean isPreview;
    private Boolean inviteOnly;
    private Boolean loginRequired;
    private String iconRaw;
    /**
     * Stored in the column "cog_details", not in a column named after the field.
     */
    private String quickInfo;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient GuideDao myDao;

    /**
     * Leaves every field null and the entity detached, so delete, update and refresh throw until a
     * DAO attaches it.
     */
    public Guide() {
    }

    public Guide(Long id) {
        this.id = id;
    }

    /**
     * The parameters follow the column order 0 to 22 that GuideDao.readEntity passes positionally.
     * Reordering or inserting a parameter would silently shift every later value into the wrong
     * field.
     */
    public Guide(Long id, Long themeId, String productIdentifier, String name, String description, String image, String cover, String icon, String url, Integer rank, Integer guideVersion, Integer bundleVersion, String updateDate, String startDate, String endDate, String timezone, String shortName, Integer ownerId, Boolean isPreview, Boolean inviteOnly, Boolean loginRequired, String iconRaw, String quickInfo) {
        this.id = id;
        this.themeId = themeId;
        this.productIdentifier = productIdentifier;
        this.name = name;
        this.description = description;
        this.image = image;
        this.cover = cover;
        this.icon = icon;
        this.url = url;
        this.rank = rank;
        this.guideVersion = guideVersion;
        this.bundleVersion = bundleVersion;
        this.updateDate = updateDate;
        this.startDate = startDate;
        this.endDate = endDate;
        this.timezone = timezone;
        this.shortName = shortName;
        this.ownerId = ownerId;
        this.isPreview = isPreview;
        this.inviteOnly = inviteOnly;
        this.loginRequired = loginRequired;
        this.iconRaw = iconRaw;
        this.quickInfo = quickInfo;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity: myDao becomes null, so later delete, update or refresh
        // calls fail in __throwIfDetached.
        myDao = daoSession != null ? daoSession.getGuideDao() : null;
    }

    public Long getId() {
        return id;
    }

    /**
     * The DAO finds the row for update and delete through this key via GuideDao.getKey. Changing
     * it on an attached entity therefore points those calls at a different row.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public Long getThemeId() {
        return themeId;
    }

    public void setThemeId(Long themeId) {
        this.themeId = themeId;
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

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Integer getRank() {
        return rank;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    public Integer getGuideVersion() {
        return guideVersion;
    }

    public void setGuideVersion(Integer guideVersion) {
        this.guideVersion = guideVersion;
    }

    public Integer getBundleVersion() {
        return bundleVersion;
    }

    public void setBundleVersion(Integer bundleVersion) {
        this.bundleVersion = bundleVersion;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public Integer getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(Integer ownerId) {
        this.ownerId = ownerId;
    }

    public Boolean getIsPreview() {
        return isPreview;
    }

    public void setIsPreview(Boolean isPreview) {
        this.isPreview = isPreview;
    }

    public Boolean getInviteOnly() {
        return inviteOnly;
    }

    public void setInviteOnly(Boolean inviteOnly) {
        this.inviteOnly = inviteOnly;
    }

    public Boolean getLoginRequired() {
        return loginRequired;
    }

    public void setLoginRequired(Boolean loginRequired) {
        this.loginRequired = loginRequired;
    }

    public String getIconRaw() {
        return iconRaw;
    }

    public void setIconRaw(String iconRaw) {
        this.iconRaw = iconRaw;
    }

    public String getQuickInfo() {
        return quickInfo;
    }

    public void setQuickInfo(String quickInfo) {
        this.quickInfo = quickInfo;
    }

    /** Convenient call for the DAO's delete. Entity must be attached to an entity context. */
    public void delete() {
        // Checked first so that a detached entity gets a DaoException with a message, not a
        // NullPointerException on myDao.
        __throwIfDetached();
        myDao.delete(this);
    }

    /** Convenient call for the DAO's update. Entity must be attached to an entity context. */
    public void update() {
        __throwIfDetached();
        // Writes every column from the current fields. A field that is null is left unbound, so it
        // is written as SQL NULL and does not keep its old value.
        myDao.update(this);
    }

    /** Convenient call for the DAO's refresh. Entity must be attached to an entity context. */
    public void refresh() {
        __throwIfDetached();
        // Overwrites the in-memory fields with the stored row through GuideDao.readEntity(cursor,
        // entity, offset), which discards unsaved changes.
        myDao.refresh(this);
    }

    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

    // KEEP METHODS - put your custom methods here
    public String getCoverPath() {
        // Treats an empty cover like a missing one. For example, cover "" with image "a.jpg"
        // returns "a.jpg". The result is null when both cover and image are missing.
        if (getCover() == null || getCover().isEmpty()) {
            return getImage();
        }
        return getCover();
    }

    public DateTimeZone getDateTimeZone() {
        try {
            // A known ID such as "Europe/Paris" yields that zone, and Joda returns the default
            // zone for a null ID. An unknown ID makes forID throw IllegalArgumentException, which
            // is caught below so the default zone is returned instead.
            return DateTimeZone.forID(timezone);
        } catch (IllegalArgumentException e) {
            return DateTimeZone.getDefault();
        }
    }
    // KEEP METHODS END

}
