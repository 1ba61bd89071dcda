/*
 * Maps Task objects to rows of the tasks SQLite table through greenDAO's AbstractDao, keyed by a
 * Long id stored in the _id column. The Properties, the createTable column list, the bindValues
 * indexes and the readEntity offsets describe the same seven columns in the same order, so they
 * must change together. Inserts and updates pass through bindValues, and loads pass through
 * readKey and readEntity. Each entity passing through attachEntity receives the session given to
 * the constructor.
 */
package com.sydato.persistence;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/** 
 * DAO for table "tasks".
*/
public class TaskDao extends AbstractDao<Task, Long> {

    public static final String TABLENAME = "tasks";

    /**
     * Properties of entity Task.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Several fields use column names that differ from their field names: productIdentifier is
         * stored in prodident and attachIdString in attach_id. Queries should therefore go through
         * these constants.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ProductIdentifier = new Property(1, String.class, "productIdentifier", false, "prodident");
        public final static Property Name = new Property(2, String.class, "name", false, "name");
        public final static Property Status = new Property(3, Integer.class, "status", false, "status");
        public final static Property AttachType = new Property(4, String.class, "attachType", false, "attach_type");
        public final static Property AttachIdString = new Property(5, String.class, "attachIdString", false, "attach_id");
        public final static Property AttachText = new Property(6, String.class, "attachText", false, "attach_text");
    };

    /**
     * Passed to each attached entity. It is null with the one-argument constructor, which leaves
     * entities attached through that DAO detached.
     */
    private DaoSession daoSession;


    public TaskDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public TaskDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The _id column is INTEGER PRIMARY KEY, the SQLite rowid alias, so a row inserted with a
        // NULL id gets the next key from SQLite. Without ifNotExists, the statement fails if the
        // table already exists.
        db.execSQL("CREATE TABLE " + constraint + "\"tasks\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"prodident\" TEXT," + // 1: productIdentifier
                "\"name\" TEXT," + // 2: name
                "\"status\" INTEGER," + // 3: status
                "\"attach_type\" TEXT," + // 4: attachType
                "\"attach_id\" TEXT," + // 5: attachIdString
                "\"attach_text\" TEXT);"); // 6: attachText

    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"tasks\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Task entity) {
        // Clearing first matters because statements are reused. Null fields are then skipped, and
        // SQLite treats an unbound parameter as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Indexes 1 to 7 follow the createTable column order, one above each Property ordinal.
            stmt.bindLong(1, id);
        }
 
        String productIdentifier = entity.getProductIdentifier();
        if (productIdentifier != null) {
            stmt.bindString(2, productIdentifier);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            // The status is widened to long. For example, a status of 2 is stored as INTEGER 2 and
            // read back with getInt.
            stmt.bindLong(4, status);
        }
 
        String attachType = entity.getAttachType();
        if (attachType != null) {
            stmt.bindString(5, attachType);
        }
 
        String attachIdString = entity.getAttachIdString();
        if (attachIdString != null) {
            stmt.bindString(6, attachIdString);
        }
 
        String attachText = entity.getAttachText();
        if (attachText != null) {
            stmt.bindString(7, attachText);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Task entity) {
        // Mirrors the DatabaseStatement overload for the plain Android statement type, so both
        // overloads must bind the same indexes.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String productIdentifier = entity.getProductIdentifier();
        if (productIdentifier != null) {
            stmt.bindString(2, productIdentifier);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(4, status);
        }
 
        String attachType = entity.getAttachType();
        if (attachType != null) {
            stmt.bindString(5, attachType);
        }
 
        String attachIdString = entity.getAttachIdString();
        if (attachIdString != null) {
            stmt.bindString(6, attachIdString);
        }
 
        String attachText = entity.getAttachText();
        if (attachText != null) {
            stmt.bindString(7, attachText);
        }
    }

    @Override
    protected final void attachEntity(Task entity) {
        // Runs the superclass step, then gives the entity this DAO's session so its delete, update
        // and refresh reach this DAO.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset is where this entity's columns begin in the cursor row, and the key is the
        // first of those columns.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Task readEntity(Cursor cursor, int offset) {
        // Each column is read only after an isNull check, so NULL columns become null fields. The
        // argument order must match the Task constructor.
        Task entity = new Task( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // productIdentifier
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // status
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // attachType
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // attachIdString
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // attachText
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Task entity, int offset) {
        // Refreshes an existing instance in place using the same offsets, overwriting every field
        // including id.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setProductIdentifier(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStatus(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setAttachType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAttachIdString(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAttachText(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Task entity, long rowId) {
        // greenDAO calls this after an insert with the new row id, which then becomes the entity's
        // id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Task entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Task entity) {
        // Dereferences the entity, so unlike getKey it does not accept null. It returns false
        // while id is still null.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
