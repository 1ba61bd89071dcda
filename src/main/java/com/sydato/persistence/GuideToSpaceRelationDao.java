/*
 * Maps GuideToSpaceRelation entities to the guide_to_space table for greenDAO's AbstractDao, which
 * calls these hooks when loading and saving. Each row links a product identifier, unique in the
 * schema, to a text column of space uids. readKey and readEntity take the three columns by
 * position from a cursor at an offset, and bindValues writes them as parameters 1 to 3. Both text
 * columns are nullable, so every read checks for SQL NULL and every bind skips null values.
 * updateKeyAfterInsert stores the new row id in the entity, and attachEntity gives each managed
 * entity the session its delete, update and refresh calls need.
 */
package com.sydato.persistence;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "guide_to_space".
 */
public class GuideToSpaceRelationDao extends AbstractDao<GuideToSpaceRelation, Long> {

    public static final String TABLENAME = "guide_to_space";

    /**
     * Stays null when the one-argument constructor is used, so attached entities then get no DAO
     * and their delete, update and refresh throw.
     */
    private DaoSession daoSession;

    /**
     * Properties of entity GuideToSpaceRelation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Column names equal the camel-case field names, e.g. "productIdentifier", and must match
         * the quoted names in createTable; ordinals match cursor offsets.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property ProductIdentifier = new Property(1, String.class, "productIdentifier", false, "productIdentifier");
        public final static Property SpaceUids = new Property(2, String.class, "spaceUids", false, "spaceUids");
    };


    public GuideToSpaceRelationDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }

    public GuideToSpaceRelationDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true an existing table is left untouched; with false, creating over an
        // existing table makes execSQL raise an SQLite error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // UNIQUE on productIdentifier makes a second row with the same identifier fail to insert,
        // though SQLite still allows several rows whose identifier is NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"guide_to_space\" (" + //
                "\"id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"productIdentifier\" TEXT UNIQUE ," + // 1: productIdentifier
                "\"spaceUids\" TEXT);"); // 2: spaceUids
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"guide_to_space\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void attachEntity(GuideToSpaceRelation entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long getKey(GuideToSpaceRelation entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(GuideToSpaceRelation entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Checks for SQL NULL first because getLong would return 0 for a NULL id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public GuideToSpaceRelation readEntity(Cursor cursor, int offset) {


        // Each column is checked with isNull first, so a NULL text value becomes a null field
        // rather than whatever getString returns.
        GuideToSpaceRelation entity = new GuideToSpaceRelation( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // productIdentifier
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // spaceUids
        );


        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GuideToSpaceRelation entity, int offset) {


        // Refills an existing instance in place, with the same column order and null handling as
        // the constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setProductIdentifier(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSpaceUids(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(GuideToSpaceRelation entity, long rowId) {
        // Copies the assigned row id into the entity, so one inserted with a null id holds its key
        // afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, GuideToSpaceRelation entity) {
        // Null fields are skipped below, so without clearing, a value bound for a previous entity
        // would stay at that index and be written again.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // A null identifier stays unbound and is stored as NULL, which the UNIQUE column accepts.
        String productIdentifier = entity.getProductIdentifier();
        if (productIdentifier != null) {
            stmt.bindString(2, productIdentifier);
        }
 
        // Holds the uids the entity joins with "|", e.g. "a|b"; when null it is stored as NULL.
        String spaceUids = entity.getSpaceUids();
        if (spaceUids != null) {
            stmt.bindString(3, spaceUids);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, GuideToSpaceRelation entity) {
        // Same binding as the DatabaseStatement variant, for the plain Android SQLiteStatement
        // path; the two must be changed together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String productIdentifier = entity.getProductIdentifier();
        if (productIdentifier != null) {
            stmt.bindString(2, productIdentifier);
        }
 
        String spaceUids = entity.getSpaceUids();
        if (spaceUids != null) {
            stmt.bindString(3, spaceUids);
        }
    }

}
