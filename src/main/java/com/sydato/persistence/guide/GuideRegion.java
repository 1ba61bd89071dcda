/*
 * Holds one rectangle from the guidebook_mapregion table, with position and size as nullable
 * floats, and links it to a GuideLocation through locationId. getGuideLocation loads the location
 * through the DAO session only when its cached key differs from the current locationId, so a
 * session must be set before the first resolve. setGuideLocation writes the object and the foreign
 * key together. The session and the cached key are transient, so after deserialization the next
 * resolve reloads and needs a session again.
 */
package com.sydato.persistence.guide;

import org.greenrobot.greendao.DaoException;

import java.io.Serializable;

/**
 * Entity mapped to table "guidebook_mapregion".
 */
public class GuideRegion implements Serializable {

    private Long id;
    private Integer mapId;
    private Long locationId;
    private Float x;
    private Float y;
    private Float width;
    private Float height;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    private GuideLocation guideLocation;
    private transient Long guideLocation__resolvedKey;

    public GuideRegion() {
    }

    public GuideRegion(Long id, Integer mapId, Long locationId, Float x, Float y, Float width, Float height) {
        this.id = id;
        this.mapId = mapId;
        this.locationId = locationId;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getMapId() {
        return mapId;
    }

    public void setMapId(Integer mapId) {
        this.mapId = mapId;
    }

    public Long getLocationId() {
        return locationId;
    }

    public void setLocationId(Long locationId) {
        this.locationId = locationId;
    }

    public Float getX() {
        return x;
    }

    public void setX(Float x) {
        this.x = x;
    }

    public Float getY() {
        return y;
    }

    public void setY(Float y) {
        this.y = y;
    }

    public Float getWidth() {
        return width;
    }

    public void setWidth(Float width) {
        this.width = width;
    }

    public Float getHeight() {
        return height;
    }

    public void setHeight(Float height) {
        this.height = height;
    }

    /** To-one relationship, resolved on first access. */
    public GuideLocation getGuideLocation() {
        Long __key = this.locationId;
        // A null cached key counts as unresolved, so the first call always loads. A changed key
        // also loads: cached 5 with locationId now 7 loads 7. With locationId null, every call
        // goes through the load path again, because the cached key stays null.
        if (guideLocation__resolvedKey == null || !guideLocation__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The load runs outside the lock. Only the pair of assignments below is synchronized,
            // so the object and its key are updated together.
            GuideLocation guideLocationNew = daoSession.getGuideLocationDao().load(__key);
            synchronized (this) {
                guideLocation = guideLocationNew;
                guideLocation__resolvedKey = __key;
            }
        }
        return guideLocation;
    }

    public void setGuideLocation(GuideLocation guideLocation) {
        synchronized (this) {
            this.guideLocation = guideLocation;
            // Null clears the foreign key. Otherwise the key comes from the location's own id, so
            // a location with no id yet also leaves locationId null.
            locationId = guideLocation == null ? null : guideLocation.getId();
            // Marking this key as resolved stops the next getGuideLocation from reloading and
            // replacing the object just set.
            guideLocation__resolvedKey = locationId;
        }
    }
}
