/*
 * Reads and writes GuideTourStop rows in table guidebook_tourstop with greenDAO's AbstractDao,
 * keyed by the Long id. The base class drives the calls: bindValues fills insert and update
 * statements, readKey and readEntity rebuild objects from a cursor, and updateKeyAfterInsert
 * stores the new row id back in the entity. Unlike the DAOs here that keep a DaoSession, this one
 * attaches nothing to its entities, as GuideTourStop has no session setter or relation to resolve.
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
 * DAO for table "guidebook_tourstop".
 */
public class GuideTourStopDao extends AbstractDao<GuideTourStop, Long> {

    public static final String TABLENAME = "guidebook_tourstop";

    /**
     * Properties of entity GuideTourStop.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 6 give each column's position: readEntity reads at offset plus the ordinal
         * and bindValues binds at ordinal plus one.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property TourId = new Property(1, Long.class, "tourId", false, "tour_id");
        public final static Property Name = new Property(2, String.class, "name", false, "name");
        public final static Property Description = new Property(3, String.class, "description", false, "description");
        /**
         * Java Float, SQL REAL; the bind and read steps convert between float and double.
         */
        public final static Property Latitude = new Property(4, Float.class, "latitude", false, "latitude");
        public final static Property Longitude = new Property(5, Float.class, "longitude", false, "longitude");
        /**
         * Nullable integer; GuideTourStop.getReachedStopPosition reads it as a position within the
         * tour.
         */
        public final static Property Rank = new Property(6, Integer.class, "rank", false, "rank");
    }

    public GuideTourStopDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS is added only on request, which makes repeated creation a no-op; otherwise
        // an existing table makes execSQL fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order must match the Properties ordinals and the indexes in bindValues and
        // readEntity; id as INTEGER PRIMARY KEY is the rowid alias and gets a value from SQLite
        // when left unbound.
        db.execSQL("CREATE TABLE " + constraint + "\"guidebook_tourstop\" (" + //
                "\"id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"tour_id\" INTEGER," + // 1: tourId
                "\"name\" TEXT," + // 2: name
                "\"description\" TEXT," + // 3: description
                "\"latitude\" REAL," + // 4: latitude
                "\"longitude\" REAL," + // 5: longitude
                "\"rank\" INTEGER);"); // 6: rank
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"guidebook_tourstop\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GuideTourStop entity) {
        // Removes the previous entity's values from this reused statement, so null fields end up
        // as NULL rather than as stale data.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long tourId = entity.getTourId();
        if (tourId != null) {
            stmt.bindLong(2, tourId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(4, description);
        }
 
        Float latitude = entity.getLatitude();
        if (latitude != null) {
            // The Float is widened to double for binding; the REAL column keeps the float's exact
            // binary value, so 0.1f is stored as 0.10000000149011612.
            stmt.bindDouble(5, latitude);
        }
 
        Float longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(6, longitude);
        }
 
        Integer rank = entity.getRank();
        if (rank != null) {
            // The null check keeps unboxing of rank from throwing; a null rank stays NULL.
            stmt.bindLong(7, rank);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GuideTourStop entity) {
        // Mirror of the DatabaseStatement variant for SQLiteStatement; both must bind the same
        // columns at the same indexes.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long tourId = entity.getTourId();
        if (tourId != null) {
            stmt.bindLong(2, tourId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(4, description);
        }
 
        Float latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindDouble(5, latitude);
        }
 
        Float longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(6, longitude);
        }
 
        Integer rank = entity.getRank();
        if (rank != null) {
            stmt.bindLong(7, rank);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL id column yields a null key, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GuideTourStop readEntity(Cursor cursor, int offset) {
        // Builds the stop from columns offset through offset+6 in ordinal order; getFloat narrows
        // the stored REAL back to float, so a coordinate written by this DAO reads back as the
        // same float.
        GuideTourStop entity = new GuideTourStop( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // tourId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // description
            cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4), // latitude
            cursor.isNull(offset + 5) ? null : cursor.getFloat(offset + 5), // longitude
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6) // rank
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GuideTourStop entity, int offset) {
        // Overwrites every field of an existing instance, setting a field to null wherever the row
        // holds NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTourId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDescription(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLatitude(cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4));
        entity.setLongitude(cursor.isNull(offset + 5) ? null : cursor.getFloat(offset + 5));
        entity.setRank(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(GuideTourStop entity, long rowId) {
        // Copies the row id SQLite assigned into the entity so it can later be updated or deleted
        // by key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GuideTourStop entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GuideTourStop entity) {
        // Requires a non-null entity, unlike getKey above.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True lets the base class write values such as the new id into existing entities.
        return true;
    }

}
