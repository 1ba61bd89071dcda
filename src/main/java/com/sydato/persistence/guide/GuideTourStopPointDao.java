/*
 * Maps GuideTourStopPoint entities to the "guidebook_tourstop_point" table through greenDAO's
 * AbstractDao. The Properties ordinals set the column order: id, longitude, latitude, rank and
 * stop_id. createTable, readEntity and both bindValues overloads use that same order. For deep
 * loads, a cached SELECT left-joins guidebook_tourstop on stop_id, and each point is read together
 * with its stop from the same row. The DaoSession comes from the two-argument constructor and is
 * needed to reach the stop DAO and to attach loaded points.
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
 * DAO for table "guidebook_tourstop_point".
*/
public class GuideTourStopPointDao extends AbstractDao<GuideTourStopPoint, Long> {

    /**
     * Must match the table literal in createTable, dropTable and getSelectDeep.
     */
    public static final String TABLENAME = "guidebook_tourstop_point";

    //region Properties
    /**
     * Properties of entity GuideTourStopPoint.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal n is read at cursor offset + n and bound at parameter n + 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        /**
         * Longitude and latitude are REAL columns but Float fields, so they lose precision past
         * float range on reload.
         */
        public final static Property Longitude = new Property(1, Float.class, "longitude", false, "longitude");
        public final static Property Latitude = new Property(2, Float.class, "latitude", false, "latitude");
        public final static Property Rank = new Property(3, Float.class, "rank", false, "rank");
        /**
         * The foreign key comes last here (index 4), unlike the image table where it is index 1.
         */
        public final static Property StopId = new Property(4, Long.class, "stopId", false, "stop_id");
    }
    //endregion Properties

    //region Relations
    private String selectDeep;
    /**
     * Null when built with the one-argument constructor.
     */
    private DaoSession daoSession;

    protected String getSelectDeep() {
        // The join text depends only on fixed column lists, so it is built once.
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            // The stop's columns follow the point's five, in the stop DAO's own order.
            SqlUtils.appendColumns(builder, "T0", daoSession.getGuideTourStopDao().getAllColumns());
                    builder.append(" FROM guidebook_tourstop_point T");
                            // A left join still returns points with no matching stop; their T0
                            // columns are NULL.
                            builder.append(" LEFT JOIN guidebook_tourstop T0 ON T.\"stop_id\"=T0.\"id\"");
                            // The trailing space separates the join from whatever clause is
                            // appended next.
                            builder.append(' ');
            selectDeep = builder.toString();
                    }
        return selectDeep;
    }

    protected GuideTourStopPoint loadCurrentDeep(Cursor cursor, boolean lock) {
        GuideTourStopPoint entity = loadCurrent(cursor, 0, lock);
            // With five point columns, the stop's columns start at cursor index 5.
            int offset = getAllColumns().length;
            
            // The stop is read from the same cursor row, so no second query runs.
            GuideTourStop guideTourStop = loadCurrentOther(daoSession.getGuideTourStopDao(), cursor, offset);
            entity.setGuideTourStop(guideTourStop);
        return entity;
    }

    public GuideTourStopPoint loadDeep(Long key) {
        // Rejects entities without exactly one key column before building a key query.
        assertSinglePk();
        // A null key returns null without touching the database.
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
                // Adds T."id"=? and matches it with keyArray below.
                SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());

        String sql = builder.toString();

        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            boolean available = cursor.moveToFirst();
            // No row means no point with that id.
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                // Two or more rows for one key throw, with the count in the message.
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock=true because this single-row load is outside any bulk lock.
            return loadCurrentDeep(cursor, true);
        } finally {
            // Always releases the cursor, including when the uniqueness check throws.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new GuideTourStopPoint objects. */
    public List<GuideTourStopPoint> loadAllDeepFromCursor(Cursor cursor) {
        // Used to size the list and reserve identity scope room up front.
        int count = cursor.getCount();
        List<GuideTourStopPoint> list = new ArrayList<GuideTourStopPoint>(count);
        
        // Nothing to read on an empty cursor, and the scope is left untouched.
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // Holding the lock across all rows lets each row load with lock=false; the unlock
                // sits in finally.
                identityScope.lock();
                identityScope.reserveRoom(count);
            }

            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    /**
     * Wraps the bulk read so the cursor is closed even if a row fails.
     */
    protected List<GuideTourStopPoint> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<GuideTourStopPoint> queryDeep(String where, String... selectionArg) {
        // The clause is concatenated after the join, e.g. "WHERE T.\"stop_id\"=?" with "3".
        // Columns must carry the T or T0 alias, because both tables share "id".
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
    //endregion Relations

    //region Constructors

    public GuideTourStopPointDao(org.greenrobot.greendao.internal.DaoConfig config) {
        // Without a session, the deep queries and relation lookups have no DAO to use.
        super(config);
    }
    
    public GuideTourStopPointDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        // Stores the session for the stop DAO lookup and for attachEntity.
        super(config, daoSession);
        this.daoSession = daoSession;
    }
    //endregion Constructors

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // Lets setup run again without failing when the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here must track the Properties ordinals.
        db.execSQL("CREATE TABLE " + constraint + "\"guidebook_tourstop_point\" (" + //
                "\"id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"longitude\" REAL," + // 1: longitude
                "\"latitude\" REAL," + // 2: latitude
                "\"rank\" REAL," + // 3: rank
                "\"stop_id\" INTEGER);"); // 4: stopId
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // Passing ifExists avoids an error when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"guidebook_tourstop_point\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GuideTourStopPoint entity) {
        // Resets all five parameters so that null fields bind as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // Leaving id unbound lets SQLite pick the rowid on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Float longitude = entity.getLongitude();
        if (longitude != null) {
            // Float coordinates are widened to double for binding.
            stmt.bindDouble(2, longitude);
        }
 
        Float latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindDouble(3, latitude);
        }
 
        Float rank = entity.getRank();
        if (rank != null) {
            stmt.bindDouble(4, rank);
        }
 
        Long stopId = entity.getStopId();
        if (stopId != null) {
            stmt.bindLong(5, stopId);
        }
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    @Override
    protected final void attachEntity(GuideTourStopPoint entity) {
        super.attachEntity(entity);
        // Gives the point its session after the base class has registered it.
        entity.__setDaoSession(daoSession);
    }

    //region orm
    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the id column, returning null for NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public GuideTourStopPoint readEntity(Cursor cursor, int offset) {
        // Arguments follow column order; NULL columns become null fields.
        GuideTourStopPoint entity = new GuideTourStopPoint( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getFloat(offset + 1), // longitude
            cursor.isNull(offset + 2) ? null : cursor.getFloat(offset + 2), // latitude
            cursor.isNull(offset + 3) ? null : cursor.getFloat(offset + 3), // rank
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4) // stopId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GuideTourStopPoint entity, int offset) {
        // Reloads an existing instance field by field.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLongitude(cursor.isNull(offset + 1) ? null : cursor.getFloat(offset + 1));
        entity.setLatitude(cursor.isNull(offset + 2) ? null : cursor.getFloat(offset + 2));
        entity.setRank(cursor.isNull(offset + 3) ? null : cursor.getFloat(offset + 3));
        entity.setStopId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(GuideTourStopPoint entity, long rowId) {
        // Copies the SQLite rowId into the entity's id after insert.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(GuideTourStopPoint entity) {
        // Returns null for a null entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(GuideTourStopPoint entity) {
        // Throws on a null entity, unlike getKey.
        return entity.getId() != null;
    }
    //endregion orm

    @Override
    protected final void bindValues(SQLiteStatement stmt, GuideTourStopPoint entity) {
        // Mirrors the DatabaseStatement overload for the platform statement type; the parameter
        // indices must stay aligned with it.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Float longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(2, longitude);
        }
 
        Float latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindDouble(3, latitude);
        }
 
        Float rank = entity.getRank();
        if (rank != null) {
            stmt.bindDouble(4, rank);
        }
 
        Long stopId = entity.getStopId();
        if (stopId != null) {
            stmt.bindLong(5, stopId);
        }
    }
}
