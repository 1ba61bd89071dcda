/*
 * Maps GuideLocationMetadata objects to the guidebook_location_metadata table through greenDAO's
 * AbstractDao. Each row carries two Long references stored as loc_id and obj_id, plus three text
 * columns: obj_type, name and url. createTable and dropTable manage the schema, and the bindValues
 * pair writes entities into statements. readKey and the readEntity pair read rows back, with Long
 * columns going through getLong and text columns through getString. Every method depends on one
 * order: id, locationId, objectId, objectType, name, url, at cursor positions 0 to 5 and bind
 * parameters 1 to 6. The constructor's session is kept and handed to each entity the base class
 * attaches.
 */
package com.sydato.persistence.guide;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "guidebook_location_metadata".
 */
public class GuideLocationMetadataDao extends AbstractDao<GuideLocationMetadata, Long> {

    public static final String TABLENAME = "guidebook_location_metadata";

    /**
     * Properties of entity GuideLocationMetadata.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 5 fix each field's cursor offset and, plus one, its bind index; the last
         * argument is the real column name, which differs from the field name for LocationId,
         * ObjectId and ObjectType.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property LocationId = new Property(1, Long.class, "locationId", false, "loc_id");
        public final static Property ObjectId = new Property(2, Long.class, "objectId", false, "obj_id");
        public final static Property ObjectType = new Property(3, String.class, "objectType", false, "obj_type");
        public final static Property Name = new Property(4, String.class, "name", false, "name");
        public final static Property Url = new Property(5, String.class, "url", false, "url");
    }

    /**
     * Held so attachEntity can give it to each attached entity; the base class also gets it.
     */
    private DaoSession daoSession;

    public GuideLocationMetadataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // id as INTEGER PRIMARY KEY is the SQLite rowid, so an insert without an id gets one
        // assigned. The three id-like columns are INTEGER and the rest TEXT, matching the getLong
        // and getString calls in readEntity.
        db.execSQL("CREATE TABLE " + constraint + "\"guidebook_location_metadata\" (" + //
                "\"id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"loc_id\" INTEGER," + // 1: locationId
                "\"obj_id\" INTEGER," + // 2: objectId
                "\"obj_type\" TEXT," + // 3: objectType
                "\"name\" TEXT," + // 4: name
                "\"url\" TEXT);"); // 5: url
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"guidebook_location_metadata\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GuideLocationMetadata entity) {
        // Clearing is needed because the statement is reused; a null field skips its bind and so
        // becomes SQL NULL instead of carrying over the previous entity's value. For example, an
        // entity with name set and url null stores url as NULL even if the previous insert had a
        // url.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Long fields use bindLong and String fields use bindString, each at ordinal plus one, so
        // url at ordinal 5 binds to parameter 6.
        Long locationId = entity.getLocationId();
        if (locationId != null) {
            stmt.bindLong(2, locationId);
        }
 
        Long objectId = entity.getObjectId();
        if (objectId != null) {
            stmt.bindLong(3, objectId);
        }
 
        String objectType = entity.getObjectType();
        if (objectType != null) {
            stmt.bindString(4, objectType);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(6, url);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GuideLocationMetadata entity) {
        // Mirrors the DatabaseStatement version for Android's SQLiteStatement; both must bind the
        // same six indexes in the same order.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long locationId = entity.getLocationId();
        if (locationId != null) {
            stmt.bindLong(2, locationId);
        }
 
        Long objectId = entity.getObjectId();
        if (objectId != null) {
            stmt.bindLong(3, objectId);
        }
 
        String objectType = entity.getObjectType();
        if (objectType != null) {
            stmt.bindString(4, objectType);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(6, url);
        }
    }

    @Override
    protected final void attachEntity(GuideLocationMetadata entity) {
        // The base class registers the entity first, then the entity receives this DAO's session.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the id column, at the start of this entity's columns within the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GuideLocationMetadata readEntity(Cursor cursor, int offset) {
        // The six columns are read from offset to offset+5; with offset 4, id is column 4 and url
        // column 9. Each isNull check keeps a SQL NULL as null instead of getLong's 0 or
        // getString's result.
        GuideLocationMetadata entity = new GuideLocationMetadata( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // locationId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // objectId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // objectType
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // url
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GuideLocationMetadata entity, int offset) {
        // Refreshes an existing object in place, using the same offsets and getters as the
        // constructor-based read.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLocationId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setObjectId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setObjectType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(GuideLocationMetadata entity, long rowId) {
        // The rowid SQLite stored after insert replaces the entity's id, so an entity inserted
        // without an id that received rowid 8 now holds 8.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GuideLocationMetadata entity) {
        // A null entity gives a null key rather than an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GuideLocationMetadata entity) {
        // Needs a non-null entity, unlike getKey.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
