/*
 * Maps GuidePermission entities to rows of the guide_permission_action table for greenDAO's
 * AbstractDao, which calls these hooks when it loads, inserts and updates. Reading goes through
 * readKey and the two readEntity methods, which take the four columns by position from a cursor
 * starting at a given offset. Writing goes through bindValues, which binds the same four columns
 * as statement parameters 1 to 4. Column order in Properties, createTable, readEntity and
 * bindValues must stay the same. After an insert, updateKeyAfterInsert copies the new row id into
 * the entity, and attachEntity hands the session to each entity the DAO manages.
 */
package com.sydato.persistence;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "guide_permission_action".
*/
public class GuidePermissionDao extends AbstractDao<GuidePermission, Long> {

    public static final String TABLENAME = "guide_permission_action";

    /**
     * Set only by the two-argument constructor; with the one-argument constructor it stays null
     * and attachEntity passes null to entities.
     */
    private DaoSession daoSession;

    /**
     * Properties of entity GuidePermission.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's ordinal matches the cursor column read at offset + ordinal and is one
         * less than its bind index in bindValues. Id's column name is lowercase "id", unlike the
         * uppercase ones, to match createTable.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property Product_id = new Property(1, String.class, "product_id", false, "PRODUCT_ID");
        public final static Property User_id = new Property(2, int.class, "user_id", false, "USER_ID");
        public final static Property Action_name = new Property(3, String.class, "action_name", false, "ACTION_NAME");
    }

    public GuidePermissionDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public GuidePermissionDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS
        // "guide_permission_action" (...), so an existing table is left alone; with false, an
        // existing table makes execSQL raise an SQLite error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Product id, user id and action name are NOT NULL, while id is an INTEGER PRIMARY KEY
        // that SQLite fills with the row id when an insert leaves it unbound.
        db.execSQL("CREATE TABLE " + constraint + "\"guide_permission_action\" (" + //
                "\"id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"PRODUCT_ID\" TEXT NOT NULL ," + // 1: product_id
                "\"USER_ID\" INTEGER NOT NULL ," + // 2: user_id
                "\"ACTION_NAME\" TEXT NOT NULL );"); // 3: action_name
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"guide_permission_action\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void attachEntity(GuidePermission entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long getKey(GuidePermission entity) {
        // A null entity yields a null key instead of an exception; hasKey, by contrast, calls
        // getId on its argument directly.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(GuidePermission entity) {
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
    public GuidePermission readEntity(Cursor cursor, int offset) {
        // Product id and action name are read without null checks because the schema declares them
        // NOT NULL; user id goes in as a primitive int.
        GuidePermission entity = new GuidePermission( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // product_id
            cursor.getInt(offset + 2), // user_id
            cursor.getString(offset + 3) // action_name
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GuidePermission entity, int offset) {
        // Fills an existing instance in place instead of constructing one, using the same column
        // order as the constructor path above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setProduct_id(cursor.getString(offset + 1));
        entity.setUser_id(cursor.getInt(offset + 2));
        entity.setAction_name(cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(GuidePermission entity, long rowId) {
        // Stores the SQLite row id as the entity's id, so an entity inserted with a null id holds
        // its assigned key afterwards; for example, a row stored as row id 7 leaves getId()
        // returning 7.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, GuidePermission entity) {
        // Statements are reused, so clearing first keeps a previous entity's id from staying bound
        // at index 1 when this entity's id is null.
        stmt.clearBindings();
         
        Long id = entity.getId();
        if (id != null) {
            // A null id is left unbound, which SQLite treats as NULL, so the primary key is
            // assigned automatically.
            stmt.bindLong(1, id);
        }
        // These getters must not return null: the columns are NOT NULL, and Android's bindString
        // rejects a null value.
        stmt.bindString(2, entity.getProduct_id());
        stmt.bindLong(3, entity.getUser_id());
        stmt.bindString(4, entity.getAction_name());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, GuidePermission entity) {
        // Same binding as the DatabaseStatement variant, for the plain Android SQLiteStatement
        // path; the two must be changed together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getProduct_id());
        stmt.bindLong(3, entity.getUser_id());
        stmt.bindString(4, entity.getAction_name());
    }

}
