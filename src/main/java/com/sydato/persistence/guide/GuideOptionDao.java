/*
 * Maps GuideOption key/value records to the three-column guidebook_options table through
 * greenDAO's AbstractDao: bindValues writes entity fields as statement parameters, readKey and
 * readEntity rebuild entities from cursor rows, and attachEntity gives entities the session.
 * Positions 0 id, 1 key and 2 value must agree across createTable, the bind indexes (position plus
 * one), the cursor offsets and Properties.
 */
package com.sydato.persistence.guide;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "guidebook_options".
*/
public class GuideOptionDao extends org.greenrobot.greendao.AbstractDao<GuideOption, Long> {

    /**
     * Also written literally in createTable and dropTable, so renaming it here alone changes
     * nothing those methods do.
     */
    public static final String TABLENAME = "guidebook_options";

    private DaoSession daoSession;


    public GuideOptionDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public GuideOptionDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // key and value are plain nullable TEXT with no UNIQUE constraint, so the table itself
        // accepts several rows with the same key; id as INTEGER PRIMARY KEY is the SQLite rowid.
        db.execSQL("CREATE TABLE " + constraint + "\"guidebook_options\" (" + //
                "\"id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"key\" TEXT," + // 1: key
                "\"value\" TEXT);"); // 2: value
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"guidebook_options\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GuideOption entity) {
        // Null fields are skipped rather than bound, so clearing first leaves them NULL instead of
        // a previous entity's value; an unbound id lets SQLite assign one on insert.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(2, key);
        }
 
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(3, value);
        }
    }

    @Override
    protected final void attachEntity(GuideOption entity) {
        super.attachEntity(entity);
        // Hands over the session so the entity's own delete, update and refresh can reach this
        // DAO.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long getKey(GuideOption entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override 
    public boolean hasKey(GuideOption entity) {
        // Expects a non-null entity, unlike getKey.
        return entity.getId() != null;
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GuideOption readEntity(Cursor cursor, int offset) {
        // Reads columns offset to offset + 2: with offset 0, id, key and value come from columns
        // 0, 1 and 2; NULL columns become null fields.
        GuideOption entity = new GuideOption( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // key
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // value
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, GuideOption entity, int offset) {
        // Overwrites all three fields in place, so NULL columns clear values set earlier.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setValue(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(GuideOption entity, long rowId) {
        // The row id of the new row is the id column here, so the inserted entity now holds its
        // stored key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    protected final void bindValues(SQLiteStatement stmt, GuideOption entity) {
        // Twin of the DatabaseStatement binder for Android's SQLiteStatement; keep both in step.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(2, key);
        }
 
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(3, value);
        }
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /**
     * Properties of entity GuideOption.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 2 equal the cursor offsets; only Id is marked as primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property Key = new Property(1, String.class, "key", false, "key");
        public final static Property Value = new Property(2, String.class, "value", false, "value");
    }

}
