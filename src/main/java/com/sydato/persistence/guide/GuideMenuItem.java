/*
 * Holds one row of the guidebook_menuitem table as a mutable object whose fields are all boxed
 * types, so a column with no value stays null rather than becoming zero or empty. Values come in
 * through the all-fields constructor or one setter at a time, and no method checks or converts
 * them. The session passed to __setDaoSession is stored, but no method in this class reads it.
 */
package com.sydato.persistence.guide;

/**
 * Entity mapped to table "guidebook_menuitem".
 */
public class GuideMenuItem {

    private Long id;
    /**
     * Integer while id is Long, so matching a parent against another item needs a conversion:
     * Long.valueOf(7).equals(Integer.valueOf(7)) is false, but
     * getId().equals(Long.valueOf(parentId)) compares correctly once parentId is non-null.
     */
    private Integer parentId;
    private Integer guideId;
    private String name;
    private String purpose;
    private String image;
    private String url;
    private Integer rank;
    private String lastUpdated;
    private String displayOptions;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    public GuideMenuItem() {
    }

    /**
     * Parameters follow the field order. name, purpose, image, url, lastUpdated and displayOptions
     * are all Strings, so swapping two positional arguments still compiles and stores values in
     * the wrong fields.
     */
    public GuideMenuItem(Long id, Integer parentId, Integer guideId, String name, String purpose, String image, String url, Integer rank, String lastUpdated, String displayOptions) {
        this.id = id;
        this.parentId = parentId;
        this.guideId = guideId;
        this.name = name;
        this.purpose = purpose;
        this.image = image;
        this.url = url;
        this.rank = rank;
        this.lastUpdated = lastUpdated;
        this.displayOptions = displayOptions;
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

    public Integer getParentId() {
        return parentId;
    }

    public void setParentId(Integer parentId) {
        this.parentId = parentId;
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

    public String getPurpose() {
        return purpose;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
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

    public String getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(String lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public String getDisplayOptions() {
        return displayOptions;
    }

    public void setDisplayOptions(String displayOptions) {
        this.displayOptions = displayOptions;
    }
}
