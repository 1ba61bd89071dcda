/*
 * Maps GuideLocation to the SQLite table guidebook_location for greenDAO's AbstractDao. Properties
 * gives each field's ordinal and column name, createTable and dropTable issue the DDL, bindValues
 * copies entity fields into statement parameters, and the two readEntity methods copy cursor
 * columns back. Four places must agree on column order: the Property ordinals, the CREATE TABLE
 * column list, the bind indexes (each one higher than the ordinal), and the cursor offsets.
 * attachEntity is the step that hands this DAO's session to each entity it loads or inserts, which
 * is what enables the entity's own delete, refresh and update.
 */
package com.sydato.persistence.guide;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/** DAO for table "guidebook_location". */
public class GuideLocationDao extends AbstractDao<GuideLocation, Long> {

    /**
     * Must match the quoted table name that createTable and dropTable spell out literally;
     * renaming means changing all three.
     */
    public static final String TABLENAME = "guidebook_location";

    /**
     * Properties of entity GuideLocation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The fourth argument marks the primary key; only Id has true. The last argument is the
         * SQL column name, which can differ from the Java field name, for example guideId maps to
         * guide_id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property GuideId = new Property(1, Integer.class, "guideId", false, "guide_id");
        public final static Property ImportId = new Property(2, String.class, "importId", false, "import_id");
        public final static Property Name = new Property(3, String.class, "name", false, "name");
        public final static Property Description = new Property(4, String.class, "description", false, "description");
        public final static Property Image = new Property(5, String.class, "image", false, "image");
        public final static Property MapRef = new Property(6, String.class, "mapRef", false, "mapRef");
        public final static Property Longitude = new Property(7, Float.class, "longitude", false, "longitude");
        public final static Property Latitude = new Property(8, Float.class, "latitude", false, "latitude");
        public final static Property VenueId = new Property(9, Integer.class, "venueId", false, "venue_id");
        /**
         * The column is named locType rather than locationType, so raw SQL must use locType.
         * Queries built from Properties.LocationType resolve the column name automatically.
         */
        public final static Property LocationType = new Property(10, String.class, "locationType", false, "locType");
        public final static Property Deleted = new Property(11, Boolean.class, "deleted", false, "deleted");
        public final static Property LastUpdated = new Property(12, String.class, "lastUpdated", false, "last_updated");
    }

    /**
     * Stays null when the single-argument constructor is used. attachEntity then passes null, so
     * loaded entities remain detached.
     */
    private DaoSession daoSession;


    public GuideLocationDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public GuideLocationDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // Example: with ifNotExists true the statement starts CREATE TABLE IF NOT EXISTS
        // "guidebook_location"; with false it is a plain CREATE TABLE that fails if the table
        // already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // In SQLite, an INTEGER PRIMARY KEY column is an alias for the rowid. Inserting with a
        // null id therefore gets a generated value, and that value comes back as rowId in
        // updateKeyAfterInsert.
        db.execSQL("CREATE TABLE " + constraint + "\"guidebook_location\" (" + //
                "\"id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"guide_id\" INTEGER," + // 1: guideId
                "\"import_id\" TEXT," + // 2: importId
                "\"name\" TEXT," + // 3: name
                "\"description\" TEXT," + // 4: description
                "\"image\" TEXT," + // 5: image
                "\"mapRef\" TEXT," + // 6: mapRef
                "\"longitude\" REAL," + // 7: longitude
                "\"latitude\" REAL," + // 8: latitude
                "\"venue_id\" INTEGER," + // 9: venueId
                "\"locType\" TEXT," + // 10: locationType
                "\"deleted\" INTEGER," + // 11: deleted
                "\"last_updated\" TEXT);"); // 12: lastUpdated
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // Example: with ifExists true this runs DROP TABLE IF EXISTS "guidebook_location"; without
        // it, dropping a missing table raises an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"guidebook_location\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, GuideLocation entity) {
        // Statements are reused across entities, so bindings are cleared first. Without this, a
        // null field would keep the previous entity's value instead of becoming NULL, since null
        // fields are skipped below.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Parameter indexes are 1-based and follow the column order: Property ordinal 0 (id)
            // is parameter 1, and ordinal 12 (lastUpdated) is parameter 13.
            stmt.bindLong(1, id);
        }
 
        Integer guideId = entity.getGuideId();
        if (guideId != null) {
            stmt.bindLong(2, guideId);
        }
 
        String importId = entity.getImportId();
        if (importId != null) {
            stmt.bindString(3, importId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(5, description);
        }
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(6, image);
        }
 
        String mapRef = entity.getMapRef();
        if (mapRef != null) {
            stmt.bindString(7, mapRef);
        }
 
        Float longitude = entity.getLongitude();
        if (longitude != null) {
            // The Float is widened to double for binding and stored in a REAL column.
            stmt.bindDouble(8, longitude);
        }
 
        Float latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindDouble(9, latitude);
        }
 
        Integer venueId = entity.getVenueId();
        if (venueId != null) {
            stmt.bindLong(10, venueId);
        }
 
        String locationType = entity.getLocationType();
        if (locationType != null) {
            stmt.bindString(11, locationType);
        }
 
        Boolean deleted = entity.getDeleted();
        if (deleted != null) {
            // Stored as the integer 1 or 0. readEntity turns any nonzero value back into true.
            stmt.bindLong(12, deleted ? 1L: 0L);
        }
 
        String lastUpdated = entity.getLastUpdated();
        if (lastUpdated != null) {
            stmt.bindString(13, lastUpdated);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, GuideLocation entity) {
        // Same mapping as the DatabaseStatement overload above but for a raw SQLiteStatement. Both
        // overloads must be changed together or the two statement paths will write different
        // parameters.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer guideId = entity.getGuideId();
        if (guideId != null) {
            stmt.bindLong(2, guideId);
        }
 
        String importId = entity.getImportId();
        if (importId != null) {
            stmt.bindString(3, importId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(5, description);
        }
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(6, image);
        }
 
        String mapRef = entity.getMapRef();
        if (mapRef != null) {
            stmt.bindString(7, mapRef);
        }
 
        Float longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(8, longitude);
        }
 
        Float latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindDouble(9, latitude);
        }
 
        Integer venueId = entity.getVenueId();
        if (venueId != null) {
            stmt.bindLong(10, venueId);
        }
 
        String locationType = entity.getLocationType();
        if (locationType != null) {
            stmt.bindString(11, locationType);
        }
 
        Boolean deleted = entity.getDeleted();
        if (deleted != null) {
            stmt.bindLong(12, deleted ? 1L: 0L);
        }
 
        String lastUpdated = entity.getLastUpdated();
        if (lastUpdated != null) {
            stmt.bindString(13, lastUpdated);
        }
    }

    @Override
    protected final void attachEntity(GuideLocation entity) {
        // The base class runs first, then the session is handed over. Without the second step,
        // entities coming from this DAO would throw on delete, refresh or update.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at offset + 0, the first of this entity's columns. An SQL NULL gives a null
        // key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Long getKey(GuideLocation entity) {
        // Returns null for a null entity. hasKey below expects a non-null entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(GuideLocation entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public GuideLocation readEntity(Cursor cursor, int offset) {
        // The offset is where this entity's columns start in the cursor row. For example, with
        // offset 13 the id comes from column 13 and lastUpdated from column 25. Every column is
        // checked with isNull so that SQL NULL becomes a null field instead of 0, 0.0 or false.
        GuideLocation entity = new GuideLocation( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // guideId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // importId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // description
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // image
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // mapRef
            cursor.isNull(offset + 7) ? null : cursor.getFloat(offset + 7), // longitude
            cursor.isNull(offset + 8) ? null : cursor.getFloat(offset + 8), // latitude
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // venueId
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // locationType
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0, // deleted
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12) // lastUpdated
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GuideLocation entity, int offset) {
        // Overwrites every field of an existing instance, including setting fields to null where
        // the column is NULL, so no value from before the read survives. The column order matches
        // the constructor version above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGuideId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setImportId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDescription(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setImage(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMapRef(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLongitude(cursor.isNull(offset + 7) ? null : cursor.getFloat(offset + 7));
        entity.setLatitude(cursor.isNull(offset + 8) ? null : cursor.getFloat(offset + 8));
        entity.setVenueId(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setLocationType(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setDeleted(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
        entity.setLastUpdated(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(GuideLocation entity, long rowId) {
        // Because id is INTEGER PRIMARY KEY, the SQLite rowId returned by the insert is the new
        // id. Storing it makes later update and delete calls target the right row.
        entity.setId(rowId);
        return rowId;
    }
    
}
