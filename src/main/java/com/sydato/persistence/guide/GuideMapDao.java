/*
 * Maps GuideMap objects to the guidebook_map table through greenDAO's AbstractDao. createTable and
 * dropTable manage the schema, the bindValues pair writes entities into statements, and readKey
 * and the readEntity pair read rows back. All of them share one order: id, name, mapType, rank,
 * image, at cursor positions 0 to 4 and bind parameters 1 to 5. The Integer rank is bound with
 * bindLong and read with getInt, while text fields use bindString and getString. This DAO keeps no
 * session and does not override attachEntity.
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
 * DAO for table "guidebook_map".
 */
public class GuideMapDao extends AbstractDao<GuideMap, Long> {

    public static final String TABLENAME = "guidebook_map";

    /**
     * Properties of entity GuideMap.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal sets each field's cursor offset, and the bind index is one higher; here each
         * column name matches its field name, including the mixed-case mapType.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property Name = new Property(1, String.class, "name", false, "name");
        public final static Property MapType = new Property(2, String.class, "mapType", false, "mapType");
        public final static Property Rank = new Property(3, Integer.class, "rank", false, "rank");
        public final static Property Image = new Property(4, String.class, "image", false, "image");
    }

    public GuideMapDao(DaoConfig config, DaoSession daoSession) {
        // The session goes only to the base class and is not stored.
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY makes id the SQLite rowid, so an insert with a null id gets a key
        // assigned, which updateKeyAfterInsert copies back; the column named mapType is quoted, as
        // every identifier here is.
        db.execSQL("CREATE TABLE " + constraint + "\"guidebook_map\" (" + //
                "\"id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"name\" TEXT," + // 1: name
                "\"mapType\" TEXT," + // 2: mapType
                "\"rank\" INTEGER," + // 3: rank
                "\"image\" TEXT);"); // 4: image
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"guidebook_map\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GuideMap entity) {
        // Because the statement is reused, clearing is what lets a skipped null field go in as SQL
        // NULL rather than the last map's value. For example, a map with rank null and image set
        // stores rank as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String mapType = entity.getMapType();
        if (mapType != null) {
            stmt.bindString(3, mapType);
        }
 
        // The Integer rank widens to long for bindLong; SQLite stores it in the INTEGER rank
        // column, and readEntity narrows it back with getInt.
        Integer rank = entity.getRank();
        if (rank != null) {
            stmt.bindLong(4, rank);
        }
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(5, image);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GuideMap entity) {
        // Android SQLiteStatement version of the same binding; its indexes must match the
        // DatabaseStatement version.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String mapType = entity.getMapType();
        if (mapType != null) {
            stmt.bindString(3, mapType);
        }
 
        Integer rank = entity.getRank();
        if (rank != null) {
            stmt.bindLong(4, rank);
        }
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(5, image);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the id column at the start of this entity's columns; offset places that start
        // within a wider cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GuideMap readEntity(Cursor cursor, int offset) {
        // Columns are read from offset to offset+4; with offset 5, id is column 5 and image is
        // column 9. The isNull checks keep NULL as null, so a missing rank stays null rather than
        // the 0 that getInt returns.
        GuideMap entity = new GuideMap( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // mapType
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // rank
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // image
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GuideMap entity, int offset) {
        // Refreshes an existing map in place, using the same offsets and getters as the
        // constructor-based read.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMapType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRank(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setImage(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(GuideMap entity, long rowId) {
        // After insert, the rowid SQLite assigned, e.g. 3, becomes the map's id and is returned as
        // its key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GuideMap entity) {
        // A null entity gives a null key.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GuideMap entity) {
        // The entity must be non-null here, unlike in getKey.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
