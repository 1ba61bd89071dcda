/*
 * Holds one space's settings as a single object. It serves as the Gson-mapped form of a space in
 * JSON and as the row type SpaceDao keeps in the "spaces" table. The @SerializedName keys drive
 * the JSON mapping. SpaceDao reads and writes columns only through the 17-argument constructor and
 * the getters and setters, so only those 17 values reach the database. Once SpaceDao attaches an
 * instance, __setDaoSession gives it a DAO, and delete, update and refresh go through that DAO;
 * while no DAO is set they throw.
 */
package com.sydato.persistence;

import com.google.gson.annotations.SerializedName;
import com.sydato.models.ImageSet;
import com.sydato.models.Subspace;
import com.sydato.rest.Exclude;

import org.greenrobot.greendao.DaoException;

public class Space {

    public static final String LOGIN_ICON_IMAGE = "login-icon";
    public static final String ICON_IMAGE = "image";
    /**
     * The per-row schemaVersion field is stored and read as its own column, and nothing in this
     * class assigns this constant to it.
     */
    public static final int SPACES_SCHEMA_VERSION = 4;

    @SerializedName("sso_login_display_icon")
    private ImageSet loginIcon;

    /**
     * theme and iconImage come only from JSON: SpaceDao has no column for either, so a Space read
     * from the database has both null until their setters are called.
     */
    @SerializedName("theme")
    private BaseAppTheme theme;
    @SerializedName("icon_image")
    private ImageSet iconImage;

    @SerializedName("id")
    private Long id;

    @SerializedName("uid")
    private String uid;

    @SerializedName("name")
    private String name;

    @SerializedName("description")
    private String description;

    @SerializedName("owner")
    private Integer owner;
    private String image;

    @SerializedName("use_google_maps")
    private Boolean useGoogleMaps;

    @SerializedName("sso_url")
    private String ssoUrl;

    @SerializedName("is_gated_sso")
    private Boolean isGatedSso;

    @SerializedName("last_updated")
    private String lastUpdated;

    @SerializedName("custom_auth_social_provider")
    private String customAuthSocialProvider;

    /**
     * SpaceDao still persists this field, in column custom_auth_extra_data, even though it carries
     * the project's Exclude annotation instead of a JSON key.
     */
    @Exclude
    private String customAuthExtraData;

    @SerializedName("sso_login_display_name")
    private String ssoLoginDisplayName;

    private String ssoLoginIcon;

    private Integer schemaVersion;

    @SerializedName("guidebook_login_enabled")
    private Boolean guidebookLoginEnabled;

    @SerializedName("nearby_guides_enabled")
    private Boolean nearbyGuidesEnabled;

    /**
     * Both DAO fields are transient, so Java serialization and Gson's default settings skip them;
     * they change only through __setDaoSession.
     */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient SpaceDao myDao;

    /**
     * Gson uses a no-argument constructor when one exists, so any field missing from the JSON
     * keeps its Java default, which is null for every instance field here.
     */
    public Space() {
    }

    public Space(Long id) {
        this.id = id;
    }

    /**
     * Parameter order matches SpaceDao's column ordinals 0 to 16, which readEntity relies on when
     * it passes cursor values by position; reordering these parameters without changing readEntity
     * would silently swap values wherever the types agree.
     */
    public Space(Long id, String uid, String name, String description, Integer owner, String image, Boolean useGoogleMaps, String ssoUrl, Boolean isGatedSso, String lastUpdated, String customAuthSocialProvider, String customAuthExtraData, String ssoLoginDisplayName, String ssoLoginIcon, Integer schemaVersion, Boolean guidebookLoginEnabled, Boolean nearbyGuidesEnabled) {
        this.id = id;
        this.uid = uid;
        this.name = name;
        this.description = description;
        this.owner = owner;
        this.image = image;
        this.useGoogleMaps = useGoogleMaps;
        this.ssoUrl = ssoUrl;
        this.isGatedSso = isGatedSso;
        this.lastUpdated = lastUpdated;
        this.customAuthSocialProvider = customAuthSocialProvider;
        this.customAuthExtraData = customAuthExtraData;
        this.ssoLoginDisplayName = ssoLoginDisplayName;
        this.ssoLoginIcon = ssoLoginIcon;
        this.schemaVersion = schemaVersion;
        this.guidebookLoginEnabled = guidebookLoginEnabled;
        this.nearbyGuidesEnabled = nearbyGuidesEnabled;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Passing null detaches the entity: myDao becomes null, and delete, update and refresh
        // then throw. SpaceDao.attachEntity calls this with its own session, which is null when
        // that DAO was built without one.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getSpaceDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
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

    public Integer getOwner() {
        return owner;
    }

    public void setOwner(Integer owner) {
        this.owner = owner;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public Boolean getUseGoogleMaps() {
        return useGoogleMaps;
    }

    public void setUseGoogleMaps(Boolean useGoogleMaps) {
        this.useGoogleMaps = useGoogleMaps;
    }

    public String getSsoUrl() {
        return ssoUrl;
    }

    public void setSsoUrl(String ssoUrl) {
        this.ssoUrl = ssoUrl;
    }

    public Boolean getIsGatedSso() {
        return isGatedSso;
    }

    public void setIsGatedSso(Boolean isGatedSso) {
        this.isGatedSso = isGatedSso;
    }

    public String getCustomAuthSocialProvider() {
        return customAuthSocialProvider;
    }

    public void setCustomAuthSocialProvider(String customAuthSocialProvider) {
        this.customAuthSocialProvider = customAuthSocialProvider;
    }

    public String getSsoLoginDisplayName() {
        return ssoLoginDisplayName;
    }

    public void setSsoLoginDisplayName(String ssoLoginDisplayName) {
        this.ssoLoginDisplayName = ssoLoginDisplayName;
    }

    public String getSsoLoginIcon() {
        return ssoLoginIcon;
    }

    public void setSsoLoginIcon(String ssoLoginIcon) {
        this.ssoLoginIcon = ssoLoginIcon;
    }

    public BaseAppTheme getTheme() {
        return theme;
    }

    public void setTheme(BaseAppTheme theme) {
        this.theme = theme;
    }

    public ImageSet getIconImage() {
        return iconImage;
    }

    public void setIconImage(ImageSet iconImage) {
        this.iconImage = iconImage;
    }

    public Integer getSchemaVersion() {
        return this.schemaVersion;
    }

    public void setSchemaVersion(Integer schemaVersion) {
        this.schemaVersion = schemaVersion;
    }

    public Boolean getGuidebookLoginEnabled() {
        return guidebookLoginEnabled;
    }

    public void setGuidebookLoginEnabled(Boolean guidebookLoginEnabled) {
        this.guidebookLoginEnabled = guidebookLoginEnabled;
    }

    public String getCustomAuthExtraData() {
        return customAuthExtraData;
    }

    public void setCustomAuthExtraData(String customAuthExtraData) {
        this.customAuthExtraData = customAuthExtraData;
    }

    public Boolean getNearbyGuidesEnabled() {
        return nearbyGuidesEnabled;
    }

    public void setNearbyGuidesEnabled(Boolean nearbyGuidesEnabled) {
        this.nearbyGuidesEnabled = nearbyGuidesEnabled;
    }

    public String getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(String lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    /**
     * True when the provider string is non-null and non-empty; a whitespace-only value such as " "
     * counts as set because isEmpty does not trim.
     */
    public boolean isCustomAuthSpace() {
        return !isEmpty(getCustomAuthSocialProvider());
    }

    /**
     * Needs a non-empty ssoUrl and isGatedSso exactly TRUE; a null isGatedSso counts as not gated.
     */
    public boolean isGatedSsoSpace() {
        return !isEmpty(getSsoUrl()) && Boolean.TRUE.equals(getIsGatedSso());
    }

    /**
     * With ssoUrl "a" and isGatedSso null or FALSE this returns true and isGatedSsoSpace returns
     * false; a null or empty ssoUrl makes both false, so the two are never true together.
     */
    public boolean isNonGatedSsoSpace() {
        return !isEmpty(getSsoUrl()) && !Boolean.TRUE.equals(getIsGatedSso());
    }

    /**
     * Carries only uid, name and iconImage; for a Space loaded through SpaceDao the icon is null
     * unless set afterwards, since it has no column.
     */
    public Subspace toSubspace() {
        return new Subspace(getUid(), getName(), getIconImage());
    }

    private boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }

    /** Deletes this entity through its DAO. Entity must be attached to an entity context. */
    public void delete() {
        __throwIfDetached();
        myDao.delete(this);
    }

    /** Updates this entity through its DAO. Entity must be attached to an entity context. */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    /** Reloads this entity through its DAO. Entity must be attached to an entity context. */
    public void refresh() {
        __throwIfDetached();
        myDao.refresh(this);
    }

    /**
     * myDao stays null until attachEntity supplies a non-null session, so this check reports a
     * DaoException instead of letting the DAO call fail on a null reference.
     */
    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }
}
