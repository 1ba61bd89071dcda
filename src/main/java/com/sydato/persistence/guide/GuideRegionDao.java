/*
 * Maps GuideRegion objects to and from the guidebook_mapregion table on top of greenDAO's
 * AbstractDao. Columns are addressed by position, so the Properties ordinals, the CREATE TABLE
 * column order, the bind indexes (ordinal plus one) and the cursor offsets must all agree. When
 * the base class attaches a region, attachEntity gives it this DAO's session so the region can
 * later resolve its GuideLocation. The key is the row's Long id, which is written back into the
 * entity after insert.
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
 * DAO for table "guidebook_mapregion".
 */
public class GuideRegionDao extends AbstractDao<GuideRegion, Long> {

    public static final String TABLENAME = "guidebook_mapregion";

    /**
     * Properties of entity GuideRegion.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property MapId = new Property(1, Integer.class, "mapId", false, "map_id");
        public final static Property LocationId = new Property(2, Long.class, "locationId", false, "location_id");
        public final static Property X = new Property(3, Float.class, "x", false, "x");
        public final static Property Y = new Property(4, Float.class, "y", false, "y");
        /**
         * The SQL names w and h differ from the field names width and height. Raw SQL must use the
         * short column names, while these Property objects carry both.
         */
        public final static Property Width = new Property(5, Float.class, "width", false, "w");
        public final static Property Height = new Property(6, Float.class, "height", false, "h");
    }

    /**
     * Kept here as well as in the base class so that attachEntity can pass it to each region.
     */
    private DaoSession daoSession;

    public GuideRegionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // In SQLite an INTEGER PRIMARY KEY column is the rowid, so an insert that leaves id
        // unbound gets a value chosen by SQLite. That value returns through updateKeyAfterInsert.
        db.execSQL("CREATE TABLE " + constraint + "\"guidebook_mapregion\" (" + //
                "\"id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"map_id\" INTEGER," + // 1: mapId
                "\"location_id\" INTEGER," + // 2: locationId
                "\"x\" REAL," + // 3: x
                "\"y\" REAL," + // 4: y
                "\"w\" REAL," + // 5: width
                "\"h\" REAL);"); // 6: height
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"guidebook_mapregion\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GuideRegion entity) {
        // The statement can be reused across entities. A null field is simply not bound, so
        // without this clear it would keep the previous region's value instead of becoming SQL
        // NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // The bind index is the Property ordinal plus one, because statement parameters start
            // at 1: id (ordinal 0) binds at 1, height (ordinal 6) at 7.
            stmt.bindLong(1, id);
        }
 
        Integer mapId = entity.getMapId();
        if (mapId != null) {
            stmt.bindLong(2, mapId);
        }
 
        Long locationId = entity.getLocationId();
        if (locationId != null) {
            stmt.bindLong(3, locationId);
        }
 
        Float x = entity.getX();
        if (x != null) {
            // The float is widened to double for binding and stored in the REAL column.
            stmt.bindDouble(4, x);
        }
 
        Float y = entity.getY();
        if (y != null) {
            stmt.bindDouble(5, y);
        }
 
        Float width = entity.getWidth();
        if (width != null) {
            stmt.bindDouble(6, width);
        }
 
        Float height = entity.getHeight();
        if (height != null) {
            stmt.bindDouble(7, height);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GuideRegion entity) {
        // Same bindings as the DatabaseStatement variant above. A column change has to be made in
        // both methods.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer mapId = entity.getMapId();
        if (mapId != null) {
            stmt.bindLong(2, mapId);
        }
 
        Long locationId = entity.getLocationId();
        if (locationId != null) {
            stmt.bindLong(3, locationId);
        }
 
        Float x = entity.getX();
        if (x != null) {
            stmt.bindDouble(4, x);
        }
 
        Float y = entity.getY();
        if (y != null) {
            stmt.bindDouble(5, y);
        }
 
        Float width = entity.getWidth();
        if (width != null) {
            stmt.bindDouble(6, width);
        }
 
        Float height = entity.getHeight();
        if (height != null) {
            stmt.bindDouble(7, height);
        }
    }

    @Override
    protected final void attachEntity(GuideRegion entity) {
        super.attachEntity(entity);
        // Without this session, getGuideLocation on the region throws DaoException.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so the reader also works when
        // they do not begin at position 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GuideRegion readEntity(Cursor cursor, int offset) {
        // Each isNull check keeps a SQL NULL as a Java null instead of reading it as a number.
        GuideRegion entity = new GuideRegion( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // mapId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // locationId
            cursor.isNull(offset + 3) ? null : cursor.getFloat(offset + 3), // x
            cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4), // y
            cursor.isNull(offset + 5) ? null : cursor.getFloat(offset + 5), // width
            cursor.isNull(offset + 6) ? null : cursor.getFloat(offset + 6) // height
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GuideRegion entity, int offset) {
        // Overwrites every field of an existing object, id included, so nothing from the
        // instance's previous row survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMapId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setLocationId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setX(cursor.isNull(offset + 3) ? null : cursor.getFloat(offset + 3));
        entity.setY(cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4));
        entity.setWidth(cursor.isNull(offset + 5) ? null : cursor.getFloat(offset + 5));
        entity.setHeight(cursor.isNull(offset + 6) ? null : cursor.getFloat(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(GuideRegion entity, long rowId) {
        // Copies the SQLite row id into the entity, so getKey and hasKey see it after insert, and
        // returns it as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GuideRegion entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GuideRegion entity) {
        // Becomes true once an id is set, either by the caller or by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
