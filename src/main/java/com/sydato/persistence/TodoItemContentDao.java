package com.sydato.persistence;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/** 
 * DAO for table "todo_item_content".
*/
public class TodoItemContentDao extends AbstractDao<TodoItemContent, String> {

    public static final String TABLENAME = "todo_item_content";

    /**
     * Properties of entity TodoItemContent.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal must match the column's place in createTable and the indexes used below,
         * and id is the only primary key column.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "id");
        public final static Property Title = new Property(1, String.class, "title", false, "title");
        public final static Property Completed = new Property(2, Boolean.class, "completed", false, "completed");
        public final static Property AttachmentName = new Property(3, String.class, "attachmentName", false, "attachment_name");
        public final static Property AttachmentUrl = new Property(4, String.class, "attachmentUrl", false, "attachment_url");
        public final static Property Edited = new Property(5, Long.class, "edited", false, "edited");
        public final static Property Received = new Property(6, Long.class, "received", false, "received");
    };

    /**
     * Stays null when the single-argument constructor is used.
     */
    private DaoSession daoSession;


    public TodoItemContentDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public TodoItemContentDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing schema does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"todo_item_content\" (" + //
                "\"id\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"title\" TEXT," + // 1: title
                "\"completed\" INTEGER," + // 2: completed
                "\"attachment_name\" TEXT," + // 3: attachmentName
                "\"attachment_url\" TEXT," + // 4: attachmentUrl
                "\"edited\" INTEGER," + // 5: edited
                "\"received\" INTEGER);"); // 6: received
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"todo_item_content\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TodoItemContent entity) {
        // Clearing first matters because null fields are skipped rather than bound; without it a
        // value left over from the previous entity would be written instead of NULL.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        Boolean completed = entity.getCompleted();
        if (completed != null) {
            // Booleans are stored as INTEGER 1 or 0, which readEntity turns back into a Boolean by
            // testing for nonzero.
            stmt.bindLong(3, completed ? 1L: 0L);
        }
 
        String attachmentName = entity.getAttachmentName();
        if (attachmentName != null) {
            stmt.bindString(4, attachmentName);
        }
 
        String attachmentUrl = entity.getAttachmentUrl();
        if (attachmentUrl != null) {
            stmt.bindString(5, attachmentUrl);
        }
 
        Long edited = entity.getEdited();
        if (edited != null) {
            stmt.bindLong(6, edited);
        }
 
        Long received = entity.getReceived();
        if (received != null) {
            stmt.bindLong(7, received);
        }
    }

    /**
     * Mirrors the DatabaseStatement overload for a raw Android SQLiteStatement, so any change to a
     * column has to be made in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TodoItemContent entity) {
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        Boolean completed = entity.getCompleted();
        if (completed != null) {
            stmt.bindLong(3, completed ? 1L: 0L);
        }
 
        String attachmentName = entity.getAttachmentName();
        if (attachmentName != null) {
            stmt.bindString(4, attachmentName);
        }
 
        String attachmentUrl = entity.getAttachmentUrl();
        if (attachmentUrl != null) {
            stmt.bindString(5, attachmentUrl);
        }
 
        Long edited = entity.getEdited();
        if (edited != null) {
            stmt.bindLong(6, edited);
        }
 
        Long received = entity.getReceived();
        if (received != null) {
            stmt.bindLong(7, received);
        }
    }

    @Override
    protected final void attachEntity(TodoItemContent entity) {
        // Passing the session lets the entity reach its DAO; a DAO built without a session passes
        // null, which leaves its entities detached so their active operations throw DaoException.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TodoItemContent readEntity(Cursor cursor, int offset) {
        // Column i is read at offset + i, so the same method works when this table's columns start
        // partway through a wider cursor, and a NULL column becomes a null field rather than 0 or
        // false.
        TodoItemContent entity = new TodoItemContent( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0, // completed
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // attachmentName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // attachmentUrl
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // edited
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6) // received
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TodoItemContent entity, int offset) {
        // Overwrites every field of an existing instance, setting a field to null wherever its
        // column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCompleted(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
        entity.setAttachmentName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAttachmentUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setEdited(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setReceived(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(TodoItemContent entity, long rowId) {
        // The key is the text id set before the insert, so the SQLite row id is ignored.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(TodoItemContent entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO run updates against this table.
        return true;
    }

    @Override
    public boolean hasKey(TodoItemContent entity) {
        // An entity whose id is null counts as having no key, so it cannot be matched to a stored
        // row.
        return entity.getId() != null;
    }
    
}
