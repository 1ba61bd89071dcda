/*
 * Holds one row of the guidebook_location table as a mutable entity whose fields are all nullable
 * boxed values. GuideLocationDao builds instances from cursor rows and attaches them to a
 * DaoSession through __setDaoSession. Once attached, delete, refresh and update pass the entity to
 * that session's GuideLocationDao. Until then, or after the session is set to null, those three
 * calls throw DaoException. isGmaps is the only method that interprets a field value rather than
 * just storing it.
 */
package com.sydato.persistence.guide;

import java.io.Serializable;

import org.greenrobot.greendao.DaoException;

public class GuideLocation implements Serializable {

    /**
     * Null means the row has not been inserted yet. After an insert,
     * GuideLocationDao.updateKeyAfterInsert writes the SQLite row id back here.
     */
    private Long id;
    private Integer guideId;
    private String importId;
    private String name;
    private String description;
    private String image;
    private String mapRef;
    /**
     * Longitude and latitude are Float, so they are stored and read back with float precision
     * (about seven significant digits) even though the DAO binds them as double.
     */
    private Float longitude;
    private Float latitude;
    private Integer venueId;
    private String locationType;
    /**
     * A Boolean that can also be null. The DAO stores true as 1 and false as 0, and leaves the
     * column NULL when this is null.
     */
    private Boolean deleted;
    private String lastUpdated;

    /**
     * Transient, so a serialized and restored copy comes back with no session or DAO and is
     * detached until the DAO attaches it again.
     */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient GuideLocationDao myDao;



    public GuideLocation() {
    }

    public GuideLocation(Long id) {
        this.id = id;
    }

    /**
     * The argument order must match the column order in GuideLocationDao.readEntity (offsets 0 to
     * 12), which calls this constructor positionally.
     */
    public GuideLocation(Long id, Integer guideId, String importId, String name, String description, String image, String mapRef, Float longitude, Float latitude, Integer venueId, String locationType, Boolean deleted, String lastUpdated) {
        this.id = id;
        this.guideId = guideId;
        this.importId = importId;
        this.name = name;
        this.description = description;
        this.image = image;
        this.mapRef = mapRef;
        this.longitude = longitude;
        this.latitude = latitude;
        this.venueId = venueId;
        this.locationType = locationType;
        this.deleted = deleted;
        this.lastUpdated = lastUpdated;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // The DAO is always derived from the session, so the two stay in step. Passing null
        // detaches the entity and makes delete, refresh and update throw.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getGuideLocationDao() : null;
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

    public String getImportId() {
        return importId;
    }

    public void setImportId(String importId) {
        this.importId = importId;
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

    public String getMapRef() {
        return mapRef;
    }

    public void setMapRef(String mapRef) {
        this.mapRef = mapRef;
    }

    public Float getLongitude() {
        return longitude;
    }

    public void setLongitude(Float longitude) {
        this.longitude = longitude;
    }

    public Float getLatitude() {
        return latitude;
    }

    public void setLatitude(Float latitude) {
        this.latitude = latitude;
    }

    public Integer getVenueId() {
        return venueId;
    }

    public void setVenueId(Integer venueId) {
        this.venueId = venueId;
    }

    public String getLocationType() {
        return locationType;
    }

    public void setLocationType(String locationType) {
        this.locationType = locationType;
    }

    public Boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    public String getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(String lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public boolean isGmaps() {
        // Compares without regard to case, so "GMAPS" and "gmaps" both give true. A null
        // locationType gives false because equalsIgnoreCase returns false for a null argument.
        return "gmaps".equalsIgnoreCase(locationType);
    }

    /** Convenient call for the DAO's delete. Entity must be attached to an entity context. */
    public void delete() {
        // The check runs first so a detached entity fails with a DaoException that explains the
        // cause, instead of dereferencing a null myDao.
        __throwIfDetached();
        myDao.delete(this);
    }

    /** Convenient call for the DAO's refresh. Entity must be attached to an entity context. */
    public void refresh() {
        __throwIfDetached();
        myDao.refresh(this);
    }

    /** Convenient call for the DAO's update. Entity must be attached to an entity context. */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    private void __throwIfDetached() {
        // Only myDao is tested. It is null exactly when __setDaoSession was never called or was
        // given null.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
