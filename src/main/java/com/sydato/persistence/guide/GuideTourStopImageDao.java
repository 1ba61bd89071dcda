/*
 * Maps GuideTourStopImage entities to the "guidebook_tourstopimage" table through greenDAO's
 * AbstractDao. The Properties ordinals 0–4 set one column order, and createTable, readEntity and
 * both bindValues overloads all keep to it. The deep-loading methods build one cached SELECT that
 * left-joins the tour stop table. They read the image columns at offset 0 and the stop columns
 * right after them, then attach the stop to the image. The DaoSession is stored only by the
 * two-argument constructor, and getSelectDeep, loadCurrentDeep and attachEntity all read it.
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
 * DAO for table "guidebook_tourstopimage".
*/
public class GuideTourStopImageDao extends AbstractDao<GuideTourStopImage, Long> {

    /**
     * Same table name as the literal used in createTable, dropTable and the FROM clause of
     * getSelectDeep; change them together.
     */
    public static final String TABLENAME = "guidebook_tourstopimage";

    //region Properties
    /**
     * Properties of entity GuideTourStopImage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the cursor column index and the ordinal used by readEntity (offset
         * + n). bindValues binds at ordinal + 1 because statement parameters are 1-based. Only Id
         * is flagged as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        /**
         * Holds the id of a guidebook_tourstop row; getSelectDeep joins on this column.
         */
        public final static Property StopId = new Property(1, Long.class, "stopId", false, "stop_id");
        public final static Property Image = new Property(2, String.class, "image", false, "image");
        public final static Property Description = new Property(3, String.class, "description", false, "description");
        /**
         * Stored as REAL but read back with getFloat, so any value wider than a float is narrowed
         * on load.
         */
        public final static Property Rank = new Property(4, Float.class, "rank", false, "rank");
    }
    //endregion Properties

    //region Relations
    private String selectDeep;
    /**
     * Stays null when the one-argument constructor is used.
     */
    private DaoSession daoSession;

    protected String getSelectDeep() {
        // Built on the first call and reused afterwards, since the column lists it depends on do
        // not change.
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // Column order is this DAO's five columns (alias T), then the stop DAO's columns
            // (alias T0); loadCurrentDeep depends on that order.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getGuideTourStopDao().getAllColumns());
                    builder.append(" FROM guidebook_tourstopimage T");
                            // A LEFT JOIN keeps images whose stop_id is null or has no matching
                            // stop; the T0 columns are then NULL.
                            builder.append(" LEFT JOIN guidebook_tourstop T0 ON T.\"stop_id\"=T0.\"id\"");
                            // The trailing space lets loadDeep and queryDeep append their clause
                            // directly.
                            builder.append(' ');
            selectDeep = builder.toString();
                    }
        return selectDeep;
    }

    protected GuideTourStopImage loadCurrentDeep(Cursor cursor, boolean lock) {
        GuideTourStopImage entity = loadCurrent(cursor, 0, lock);
            // The stop's columns begin after this DAO's own, so with five image columns the stop
            // is read from index 5 onward.
            int offset = getAllColumns().length;
            
            GuideTourStop guideTourStop = loadCurrentOther(daoSession.getGuideTourStopDao(), cursor, offset);
            entity.setGuideTourStop(guideTourStop);
        return entity;
    }

    public GuideTourStopImage loadDeep(Long key) {
        // Throws unless the entity has exactly one primary-key column; Id is the only one here.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
                // Appends T."id"=?, so the single bound argument below is the key.
                SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());

        String sql = builder.toString();

        // The key is passed as text, e.g. 42L becomes "42".
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            boolean available = cursor.moveToFirst();
            // No row means no image with that id, so null is returned.
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                // More than one row for a primary key is treated as an error and reports the row
                // count.
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // Passes lock=true because no bulk lock is held for a single row.
            return loadCurrentDeep(cursor, true);
        } finally {
            // Closes the cursor on every path, including the exception above.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new GuideTourStopImage objects. */
    public List<GuideTourStopImage> loadAllDeepFromCursor(Cursor cursor) {
        // The row count presizes the list and reserves room in the identity scope.
        int count = cursor.getCount();
        List<GuideTourStopImage> list = new ArrayList<GuideTourStopImage>(count);
        
        // An empty cursor returns an empty list and never takes the lock.
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // The scope stays locked for the whole loop, so each row is loaded with
                // lock=false. The finally block unlocks it even if a row throws.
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
     * Closes the cursor after reading, even on failure; loadAllDeepFromCursor leaves it open.
     */
    protected List<GuideTourStopImage> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<GuideTourStopImage> queryDeep(String where, String... selectionArg) {
        // The caller's text follows the join directly, e.g. queryDeep("WHERE T.\"stop_id\"=?",
        // "7"). Columns need the T or T0 alias, because both tables have an "id" column.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
    //endregion Relations

    //region Constructors

    public GuideTourStopImageDao(org.greenrobot.greendao.internal.DaoConfig config) {
        // daoSession remains null here, so the deep methods need the other constructor.
        super(config);
    }
    
    public GuideTourStopImageDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        // Kept for looking up the stop DAO and for attaching the session to loaded entities.
        this.daoSession = daoSession;
    }
    //endregion Constructors

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists, creation is skipped when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order matches the Properties ordinals and the readEntity offsets.
        db.execSQL("CREATE TABLE " + constraint + "\"guidebook_tourstopimage\" (" + //
                "\"id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"stop_id\" INTEGER," + // 1: stopId
                "\"image\" TEXT," + // 2: image
                "\"description\" TEXT," + // 3: description
                "\"rank\" REAL);"); // 4: rank
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists, dropping a missing table is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"guidebook_tourstopimage\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GuideTourStopImage entity) {
        // Clears earlier bindings so that a null field leaves its parameter NULL instead of the
        // previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id stays NULL, and SQLite then assigns a rowid on insert because "id" is INTEGER
        // PRIMARY KEY.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long stopId = entity.getStopId();
        if (stopId != null) {
            stmt.bindLong(2, stopId);
        }
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(3, image);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(4, description);
        }
 
        Float rank = entity.getRank();
        if (rank != null) {
            // The Float is widened to double for the REAL column.
            stmt.bindDouble(5, rank);
        }
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    @Override
    protected final void attachEntity(GuideTourStopImage entity) {
        super.attachEntity(entity);
        // Hands the entity the session right after the base class registers it.
        entity.__setDaoSession(daoSession);
    }

    //region orm
    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, and a NULL id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public GuideTourStopImage readEntity(Cursor cursor, int offset) {
        // Each NULL column becomes null and not 0 or an empty string.
        GuideTourStopImage entity = new GuideTourStopImage( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // stopId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // image
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // description
            cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4) // rank
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GuideTourStopImage entity, int offset) {
        // Overwrites every field of an existing instance in place, for refresh-style reloads.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStopId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setImage(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDescription(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setRank(cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(GuideTourStopImage entity, long rowId) {
        // The rowId from the insert becomes the id, since the INTEGER PRIMARY KEY column holds the
        // rowid.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(GuideTourStopImage entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(GuideTourStopImage entity) {
        // Unlike getKey, this dereferences the entity, so it must not be null.
        return entity.getId() != null;
    }
    //endregion orm

    @Override
    protected final void bindValues(SQLiteStatement stmt, GuideTourStopImage entity) {
        // Binds the same five parameters for the platform SQLiteStatement; keep its indices in
        // step with the DatabaseStatement overload.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long stopId = entity.getStopId();
        if (stopId != null) {
            stmt.bindLong(2, stopId);
        }
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(3, image);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(4, description);
        }
 
        Float rank = entity.getRank();
        if (rank != null) {
            stmt.bindDouble(5, rank);
        }
    }
}
