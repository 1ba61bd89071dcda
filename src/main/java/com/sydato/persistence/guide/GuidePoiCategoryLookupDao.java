/*
 * Maps GuidePoiCategoryLookup objects to the SQLite table guidebook_poi_category through greenDAO.
 * Each row holds its own Long id, two Long columns (poi_id and poicategory_id) and a REAL rank.
 * Writes go through bindValues, reads go through readEntity, and each insert ends with
 * updateKeyAfterInsert copying the generated row id into the entity. attachEntity passes the
 * stored DaoSession to each entity, whose __setDaoSession resolves the DAO that its delete,
 * refresh and update call; without a session, those methods throw DaoException.
 */
package com.sydato.persistence.guide;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "guidebook_poi_category".
 */
public class GuidePoiCategoryLookupDao extends AbstractDao<GuidePoiCategoryLookup, Long> {

    public static final String TABLENAME = "guidebook_poi_category";

    /**
     * Properties of entity GuidePoiCategoryLookup.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property PoiId = new Property(1, Long.class, "poiId", false, "poi_id");
        /**
         * Field poiCategoryId maps to column poicategory_id, with no second underscore, so queries
         * should use this Property rather than a guessed column name.
         */
        public final static Property PoiCategoryId = new Property(2, Long.class, "poiCategoryId", false, "poicategory_id");
        /**
         * rank is a Double stored as REAL, so it is bound with bindDouble and read with getDouble.
         */
        public final static Property Rank = new Property(3, Double.class, "rank", false, "rank");
    };


    /**
     * With no session, attached entities get a null DAO, and their delete, refresh and update
     * throw DaoException.
     */
    public GuidePoiCategoryLookupDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }

    public GuidePoiCategoryLookupDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // IF NOT EXISTS makes repeated creation a no-op.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // id aliases SQLite's rowid, so a null id on insert receives an automatic value.
        db.execSQL("CREATE TABLE " + constraint + "\"guidebook_poi_category\" (" + //
                "\"id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"poi_id\" INTEGER," + // 1: poiId
                "\"poicategory_id\" INTEGER," + // 2: poiCategoryId
                "\"rank\" REAL);"); // 3: rank
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"guidebook_poi_category\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, GuidePoiCategoryLookup entity) {
        // Clearing resets every parameter to NULL, so a null field does not inherit a reused
        // statement's earlier value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long poiId = entity.getPoiId();
        if (poiId != null) {
            stmt.bindLong(2, poiId);
        }
 
        Long poiCategoryId = entity.getPoiCategoryId();
        if (poiCategoryId != null) {
            stmt.bindLong(3, poiCategoryId);
        }
 
        Double rank = entity.getRank();
        if (rank != null) {
            // The bind index is ordinal plus one: rank has ordinal 3 and binds at 4.
            stmt.bindDouble(4, rank);
        }
    }

    @Override
    protected final void attachEntity(GuidePoiCategoryLookup entity) {
        super.attachEntity(entity);
        // The entity's __setDaoSession stores the session and looks up this DAO type from it.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long getKey(GuidePoiCategoryLookup entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(GuidePoiCategoryLookup entity) {
        // True once id is set, which updateKeyAfterInsert ensures after an insert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
 
    /** @inheritdoc */
    @Override
    public GuidePoiCategoryLookup readEntity(Cursor cursor, int offset) {
        // Positions are offset plus ordinal; with offset 4, poi_id is read at 5 and rank at 7.
        // NULL columns become null fields.
        GuidePoiCategoryLookup entity = new GuidePoiCategoryLookup( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // poiId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // poiCategoryId
            cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3) // rank
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GuidePoiCategoryLookup entity, int offset) {
        // Refreshes an existing object with the same mapping as the constructing overload, so both
        // must stay identical.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPoiId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setPoiCategoryId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setRank(cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(GuidePoiCategoryLookup entity, long rowId) {
        // The inserted row id becomes the entity's id, so later updates and deletes can find the
        // row by key.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, GuidePoiCategoryLookup entity) {
        // This is the Android SQLiteStatement twin of the DatabaseStatement overload; its indexes
        // and null checks must match.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long poiId = entity.getPoiId();
        if (poiId != null) {
            stmt.bindLong(2, poiId);
        }
 
        Long poiCategoryId = entity.getPoiCategoryId();
        if (poiCategoryId != null) {
            stmt.bindLong(3, poiCategoryId);
        }
 
        Double rank = entity.getRank();
        if (rank != null) {
            stmt.bindDouble(4, rank);
        }
    }

    /**
     * Null when the DAO is built with the single-argument constructor.
     */
    private DaoSession daoSession;

}
