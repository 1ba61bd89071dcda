/*
 * Maps rows of "guidebook_poi_location", each pairing a POI id with a location id, to
 * GuidePoiLocation objects, with the same column and binding scheme as GuidePoiDao. On top of that
 * it offers "deep" loading. getSelectDeep builds one SELECT that joins the POI and location
 * tables, and loadCurrentDeep splits each joined row by column counts into the link entity and its
 * two related entities. loadDeep, queryDeep and loadAllDeepFromCursor run that query and call
 * loadCurrentDeep for each row. The deep methods read daoSession, so they need the two-argument
 * constructor.
 */
package com.sydato.persistence.guide;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.SqlUtils;

/**
 * DAO for table "guidebook_poi_location".
 */
public class GuidePoiLocationDao extends AbstractDao<GuidePoiLocation, Long> {

    public static final String TABLENAME = "guidebook_poi_location";

    /**
     * Properties of entity GuidePoiLocation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        /**
         * poi_id holds a guidebook_poi id and location_id a guidebook_location id. The deep joins
         * match them against those tables' "id" columns.
         */
        public final static Property PoiId = new Property(1, Long.class, "poiId", false, "poi_id");
        public final static Property LocationId = new Property(2, Long.class, "locationId", false, "location_id");
    }

    /**
     * Stays null with the one-argument constructor, and getSelectDeep and loadCurrentDeep
     * dereference it.
     */
    private DaoSession daoSession;

    /**
     * Holds the deep SELECT text once getSelectDeep has built it, so it is not rebuilt on each
     * query.
     */
    private String selectDeep;

    public GuidePoiLocationDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public GuidePoiLocationDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No foreign-key constraints are declared, so the links are kept only by the id values
        // written in the two columns.
        db.execSQL("CREATE TABLE " + constraint + "\"guidebook_poi_location\" (" + //
                "\"id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"poi_id\" INTEGER," + // 1: poiId
                "\"location_id\" INTEGER);"); // 2: locationId
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"guidebook_poi_location\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, GuidePoiLocation entity) {
        // Clearing first turns skipped null ids into NULL instead of leaving values bound for a
        // previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long poiId = entity.getPoiId();
        if (poiId != null) {
            stmt.bindLong(2, poiId);
        }
 
        Long locationId = entity.getLocationId();
        if (locationId != null) {
            stmt.bindLong(3, locationId);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, GuidePoiLocation entity) {
        // Must stay the same as the DatabaseStatement overload above.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long poiId = entity.getPoiId();
        if (poiId != null) {
            stmt.bindLong(2, poiId);
        }
 
        Long locationId = entity.getLocationId();
        if (locationId != null) {
            stmt.bindLong(3, locationId);
        }
    }

    @Override
    protected final void attachEntity(GuidePoiLocation entity) {
        super.attachEntity(entity);
        // Gives the entity the session that its getPoi, getLocation, delete, update and refresh
        // calls need.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset + 0 is the id column of this table within the current row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public GuidePoiLocation readEntity(Cursor cursor, int offset) {
        // Only the ids are read. The related poi and location objects stay unresolved until
        // accessed, or until setPoi and setLocation are called as in loadCurrentDeep.
        GuidePoiLocation entity = new GuidePoiLocation( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // poiId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // locationId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GuidePoiLocation entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPoiId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setLocationId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(GuidePoiLocation entity, long rowId) {
        // Copies the SQLite row id into the entity as its key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(GuidePoiLocation entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(GuidePoiLocation entity) {
        // True once an id is set, either by the caller or by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Always true, so AbstractDao treats these entities as writable.
        return true;
    }

    /** Builds the SELECT with joined poi and location columns, cached after the first call. */
    protected String getSelectDeep() {
        // The column groups are appended in this order: T (the 3 link columns), then T0 (the 18
        // GuidePoiDao columns), then T1 (the GuideLocationDao columns). loadCurrentDeep relies on
        // exactly this order for its offsets.
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getGuidePoiDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getGuideLocationDao().getAllColumns());
            // With LEFT JOIN, a link row is still returned when its POI or location row is
            // missing, and the joined columns are then NULL.
            builder.append(" FROM guidebook_poi_location T");
            builder.append(" LEFT JOIN guidebook_poi T0 ON T.\"poi_id\"=T0.\"id\"");
            builder.append(" LEFT JOIN guidebook_location T1 ON T.\"location_id\"=T1.\"id\"");
            // The trailing space lets loadDeep and queryDeep append "WHERE ..." directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected GuidePoiLocation loadCurrentDeep(Cursor cursor, boolean lock) {
        // The link columns start at 0. For example, with 3 link columns the POI columns begin at
        // offset 3, and after the 18 POI columns the location columns begin at 21.
        GuidePoiLocation entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        GuidePoi poi = loadCurrentOther(daoSession.getGuidePoiDao(), cursor, offset);
        // setPoi stores the object, copies its id into poiId and records it as the resolved key,
        // so a later getPoi does not query again. A null poi would also set poiId to null.
        entity.setPoi(poi);
        offset += daoSession.getGuidePoiDao().getAllColumns().length;

        GuideLocation location = loadCurrentOther(daoSession.getGuideLocationDao(), cursor, offset);
        // setLocation works like setPoi, using locationId and the location's id.
        entity.setLocation(location);

        return entity;    
    }

    public GuidePoiLocation loadDeep(Long key) {
        // Deep loading by key supports only a single primary key column.
        assertSinglePk();
        // A null key returns null without running a query.
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends a placeholder condition on T's primary key, and the key is bound as its string
        // form.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No matching row gives null. More than one row throws and reports the count.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true because this single load is not covered by any outer identity-scope
            // lock.
            return loadCurrentDeep(cursor, true);
        } finally {
            // Closes the cursor on every path, including the null return and the exception.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new GuidePoiLocation objects. */
    public List<GuidePoiLocation> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        // The list is presized to the row count, and an empty cursor returns it empty without
        // touching the identity scope.
        List<GuidePoiLocation> list = new ArrayList<GuidePoiLocation>(count);
        
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // The scope is locked once for the whole loop and sized for count entries, which
                // is why loadCurrentDeep is called with lock false.
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Unlocking in finally releases the scope even if reading a row throws.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    protected List<GuidePoiLocation> loadDeepAllAndCloseCursor(Cursor cursor) {
        // Takes ownership of the cursor and closes it whether or not loading succeeds.
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<GuidePoiLocation> queryDeep(String where, String... selectionArg) {
        // where is appended straight after the deep SELECT, so it must start with "WHERE" (or
        // another clause) and use the T, T0 and T1 aliases, for example "WHERE T.\"poi_id\"=?"
        // with one argument.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }

}
