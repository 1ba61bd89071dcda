/*
 * Maps Space objects to rows of the SQLite "spaces" table through greenDAO's AbstractDao, with the
 * Long id as primary key. Properties fixes each field's ordinal and column name. createTable lays
 * out the columns in that order, bindValues writes fields to statement positions ordinal + 1, and
 * both readEntity methods read cursor columns at offset + ordinal, so all four must change
 * together. Booleans travel as INTEGER 1 or 0, and a null field becomes SQL NULL and back.
 * Entities passed to attachEntity receive this DAO's session, which enables their own delete,
 * update and refresh.
 */
package com.sydato.persistence;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "spaces".
*/
public class SpaceDao extends AbstractDao<Space, Long> {

    public static final String TABLENAME = "spaces";

    /**
     * Null when the one-argument constructor is used; attachEntity still hands it to each entity,
     * which then stays detached.
     */
    private DaoSession daoSession;

    /**
     * Properties of entity Space.
    */
    public static class Properties {

        /**
         * Ordinal 0, and the true flag marks it as the primary key, matching the INTEGER PRIMARY
         * KEY column "id" in createTable.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");

        public final static Property Uid = new Property(1, String.class, "uid", false, "UID");

        public final static Property Name = new Property(2, String.class, "name", false, "NAME");

        public final static Property Description = new Property(3, String.class, "description", false, "DESCRIPTION");

        public final static Property Owner = new Property(4, Integer.class, "owner", false, "OWNER");

        public final static Property Image = new Property(5, String.class, "image", false, "image");

        public final static Property UseGoogleMaps = new Property(6, Boolean.class, "useGoogleMaps", false, "use_google_maps");

        public final static Property SsoUrl = new Property(7, String.class, "ssoUrl", false, "sso_url");

        public final static Property IsGatedSso = new Property(8, Boolean.class, "isGatedSso", false, "is_gated_sso");

        public final static Property LastUpdated = new Property(9, String.class, "lastUpdated", false, "last_updated");

        public final static Property CustomAuthSocialProvider = new Property(10, String.class, "customAuthSocialProvider", false, "custom_auth_social_provider");

        public final static Property CustomAuthExtraData = new Property(11, String.class, "customAuthExtraData", false, "custom_auth_extra_data");

        /**
         * Ordinals 12 and 13 use column names unlike the JSON keys on Space: ssoLoginDisplayName
         * arrives from JSON as sso_login_display_name but is stored as
         * social_provider_display_name.
         */
        public final static Property SsoLoginDisplayName = new Property(12, String.class, "ssoLoginDisplayName", false, "social_provider_display_name");

        public final static Property SsoLoginIcon = new Property(13, String.class, "ssoLoginIcon", false, "social_provider_display_login_icon");

        /**
         * Stored per row as a plain INTEGER; nothing in this DAO compares it with
         * Space.SPACES_SCHEMA_VERSION.
         */
        public final static Property SchemaVersion = new Property(14, Integer.class, "schemaVersion", false, "schema_version");

        public final static Property GuidebookLoginEnabled = new Property(15, Boolean.class, "guidebookLoginEnabled", false, "guidebook_login_enabled");

        public final static Property NearbyGuidesEnabled = new Property(16, Boolean.class, "nearbyGuidesEnabled", false, "nearby_guides_enabled");

    }

    public SpaceDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public SpaceDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "spaces" (...),
        // which does nothing when the table exists; with false, SQLite fails if the table is
        // already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // In SQLite a column declared INTEGER PRIMARY KEY is the rowid alias, so an insert with a
        // null id lets SQLite choose the key, which updateKeyAfterInsert copies back. Boolean
        // fields use INTEGER columns holding 1 or 0.
        db.execSQL("CREATE TABLE " + constraint + "\"spaces\" (" + //
                "\"id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"UID\" TEXT," + // 1: uid
                "\"NAME\" TEXT," + // 2: name
                "\"DESCRIPTION\" TEXT," + // 3: description
                "\"OWNER\" INTEGER," + // 4: owner
                "\"image\" TEXT," + // 5: image
                "\"use_google_maps\" INTEGER," + // 6: useGoogleMaps
                "\"sso_url\" TEXT," + // 7: ssoUrl
                "\"is_gated_sso\" INTEGER," + // 8: isGatedSso
                "\"last_updated\" TEXT," + // 9: lastUpdated
                "\"custom_auth_social_provider\" TEXT," + // 10: customAuthSocialProvider
                "\"custom_auth_extra_data\" TEXT," + // 11: customAuthExtraData
                "\"social_provider_display_name\" TEXT," + // 12: ssoLoginDisplayName
                "\"social_provider_display_login_icon\" TEXT," + // 13: ssoLoginIcon
                "\"schema_version\" INTEGER," + // 14: schemaVersion
                "\"guidebook_login_enabled\" INTEGER," + // 15: guidebookLoginEnabled
                "\"nearby_guides_enabled\" INTEGER);"); // 16: nearbyGuidesEnabled
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists true a missing table is not an error; dropping removes every stored space.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"spaces\"";
        db.execSQL(sql);
    }

    /**
     * Positions are 1-based and equal the Property ordinal + 1, so ssoUrl at ordinal 7 goes to
     * position 8. Null fields are skipped rather than bound, and SQLite treats an unbound
     * parameter as NULL. clearBindings therefore has to run first, or a reused statement would
     * keep the previous entity's value at a skipped position.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Space entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves position 1 NULL, so an insert lets SQLite pick the key.
            stmt.bindLong(1, id);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(4, description);
        }
 
        Integer owner = entity.getOwner();
        if (owner != null) {
            stmt.bindLong(5, owner);
        }
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(6, image);
        }
 
        Boolean useGoogleMaps = entity.getUseGoogleMaps();
        if (useGoogleMaps != null) {
            // true binds 1 and false binds 0, matching the != 0 test readEntity applies when
            // reading.
            stmt.bindLong(7, useGoogleMaps ? 1L: 0L);
        }
 
        String ssoUrl = entity.getSsoUrl();
        if (ssoUrl != null) {
            stmt.bindString(8, ssoUrl);
        }
 
        Boolean isGatedSso = entity.getIsGatedSso();
        if (isGatedSso != null) {
            stmt.bindLong(9, isGatedSso ? 1L: 0L);
        }
 
        String lastUpdated = entity.getLastUpdated();
        if (lastUpdated != null) {
            stmt.bindString(10, lastUpdated);
        }
 
        String customAuthSocialProvider = entity.getCustomAuthSocialProvider();
        if (customAuthSocialProvider != null) {
            stmt.bindString(11, customAuthSocialProvider);
        }
 
        String customAuthExtraData = entity.getCustomAuthExtraData();
        if (customAuthExtraData != null) {
            stmt.bindString(12, customAuthExtraData);
        }
 
        String ssoLoginDisplayName = entity.getSsoLoginDisplayName();
        if (ssoLoginDisplayName != null) {
            stmt.bindString(13, ssoLoginDisplayName);
        }
 
        String ssoLoginIcon = entity.getSsoLoginIcon();
        if (ssoLoginIcon != null) {
            stmt.bindString(14, ssoLoginIcon);
        }

        Integer schemaVersion = entity.getSchemaVersion();
        if (schemaVersion != null) {
            stmt.bindLong(15, schemaVersion);
        }

        Boolean guidebookLoginEnabled = entity.getGuidebookLoginEnabled();
        if (guidebookLoginEnabled != null) {
            stmt.bindLong(16, guidebookLoginEnabled ? 1L : 0L);
        }

        Boolean nearbyGuidesEnabled = entity.getNearbyGuidesEnabled();
        if (nearbyGuidesEnabled != null) {
            stmt.bindLong(17, nearbyGuidesEnabled ? 1L : 0L);
        }
}

    /**
     * Same binding as the DatabaseStatement overload, but against Android's SQLiteStatement
     * directly; the two must stay in step position for position, or rows written by one path would
     * differ from the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Space entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(4, description);
        }
 
        Integer owner = entity.getOwner();
        if (owner != null) {
            stmt.bindLong(5, owner);
        }
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(6, image);
        }
 
        Boolean useGoogleMaps = entity.getUseGoogleMaps();
        if (useGoogleMaps != null) {
            stmt.bindLong(7, useGoogleMaps ? 1L: 0L);
        }
 
        String ssoUrl = entity.getSsoUrl();
        if (ssoUrl != null) {
            stmt.bindString(8, ssoUrl);
        }
 
        Boolean isGatedSso = entity.getIsGatedSso();
        if (isGatedSso != null) {
            stmt.bindLong(9, isGatedSso ? 1L: 0L);
        }
 
        String lastUpdated = entity.getLastUpdated();
        if (lastUpdated != null) {
            stmt.bindString(10, lastUpdated);
        }
 
        String customAuthSocialProvider = entity.getCustomAuthSocialProvider();
        if (customAuthSocialProvider != null) {
            stmt.bindString(11, customAuthSocialProvider);
        }
 
        String customAuthExtraData = entity.getCustomAuthExtraData();
        if (customAuthExtraData != null) {
            stmt.bindString(12, customAuthExtraData);
        }
 
        String ssoLoginDisplayName = entity.getSsoLoginDisplayName();
        if (ssoLoginDisplayName != null) {
            stmt.bindString(13, ssoLoginDisplayName);
        }
 
        String ssoLoginIcon = entity.getSsoLoginIcon();
        if (ssoLoginIcon != null) {
            stmt.bindString(14, ssoLoginIcon);
        }

        Integer schemaVersion = entity.getSchemaVersion();
        if (schemaVersion != null) {
            stmt.bindLong(15, schemaVersion);
        }

        Boolean guidebookLoginEnabled = entity.getGuidebookLoginEnabled();
        if (guidebookLoginEnabled != null) {
            stmt.bindLong(16, guidebookLoginEnabled ? 1L : 0L);
        }

        Boolean nearbyGuidesEnabled = entity.getNearbyGuidesEnabled();
        if (nearbyGuidesEnabled != null) {
            stmt.bindLong(17, nearbyGuidesEnabled ? 1L : 0L);
        }
    }

    /**
     * Calls the base implementation, then gives the entity this DAO's session, so Space.delete,
     * update and refresh find a DAO.
     */
    @Override
    protected final void attachEntity(Space entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Space entity) {
        // Returns null both for a null entity and for one that has no id yet.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }
    
    @Override
    public boolean hasKey(Space entity) {
        // Unlike getKey, this needs a non-null entity; it is true once an id is set, by the caller
        // or by updateKeyAfterInsert.
        return entity.getId() != null;
    }
    
    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the first column of this entity in the cursor row, so offset + 0 is the id;
        // the isNull check keeps a NULL id as null instead of a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
    
    /** @inheritdoc */
    @Override
    public Space readEntity(Cursor cursor, int offset) {
        // Builds the entity through the 17-argument constructor, so cursor columns offset + 0 to
        // offset + 16 must follow its parameter order. Each isNull check keeps SQL NULL as null in
        // the boxed field. Booleans read as getShort != 0, so a stored 1 gives true and 0 gives
        // false. theme, iconImage and loginIcon stay null.
        Space entity = new Space( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // uid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // description
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // owner
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // image
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // useGoogleMaps
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // ssoUrl
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // isGatedSso
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // lastUpdated
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // customAuthSocialProvider
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // customAuthExtraData
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // ssoLoginDisplayName
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // ssoLoginIcon
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // schemaVersion
            cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0, // guidebookLoginEnabled
            cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0 // nearbyGuidesEnabled
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Space entity, int offset) {
        // Overwrites every persisted field of an existing instance in place, NULL columns
        // included, so a value cleared in the database becomes null here; fields without a column
        // keep their current values.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDescription(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setOwner(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setImage(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUseGoogleMaps(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setSsoUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIsGatedSso(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setLastUpdated(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCustomAuthSocialProvider(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setCustomAuthExtraData(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setSsoLoginDisplayName(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setSsoLoginIcon(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setSchemaVersion(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setGuidebookLoginEnabled(cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0);
        entity.setNearbyGuidesEnabled(cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Space entity, long rowId) {
        // rowId is what SQLite returned for the insert, and because id is INTEGER PRIMARY KEY it
        // equals the id column: an entity inserted with a null id that SQLite stores as row 5 gets
        // id 5 here.
        entity.setId(rowId);
        return rowId;
    }
}
