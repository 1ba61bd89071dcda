package com.sydato.persistence;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.SqlUtils;

/** 
 * DAO for table "todo_list".
*/
public class TodoListDao extends AbstractDao<TodoList, String> {

    private DaoSession daoSession;

    public static final String TABLENAME = "todo_list";

    /** Properties of entity TodoList.<br/>
     * Can be used for query building and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 3 match the column order in createTable and the cursor offsets in
         * readEntity. The true flag marks Id as the primary key.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "id");
        public final static Property Hidden = new Property(1, Boolean.class, "hidden", false, "hidden");
        public final static Property Edited = new Property(2, Long.class, "edited", false, "edited");
        public final static Property Received = new Property(3, Long.class, "received", false, "received");
    }

    /**
     * Deep SELECT text, built on the first getSelectDeep call and reused after that.
     */
    private String selectDeep;

    public TodoListDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public TodoListDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists, running this against an existing table does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // SQLite has no boolean type, so hidden is an INTEGER: bindValues writes 1 or 0 and
        // readEntity reads any nonzero value as true.
        db.execSQL("CREATE TABLE " + constraint + "\"todo_list\" (" + //
                "\"id\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"hidden\" INTEGER," + // 1: hidden
                "\"edited\" INTEGER," + // 2: edited
                "\"received\" INTEGER);"); // 3: received
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"todo_list\"";
        db.execSQL(sql);
    }

    /** Select clause that joins each list with its details. */
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // List columns come first under alias T, then the details columns under alias T0.
            // loadCurrentDeep depends on this order.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getTodoListDetailsDao().getAllColumns());
            builder.append(" FROM todo_list T");
            // The LEFT JOIN keeps lists that have no details row; the T0 columns are then NULL.
            builder.append(" LEFT JOIN todo_list_details T0 ON T.\"id\"=T0.\"id\"");
            // The trailing space lets callers append "WHERE ..." directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected TodoList loadCurrentDeep(Cursor cursor, boolean lock) {
        TodoList entity = loadCurrent(cursor, 0, lock);
        // The list has 4 columns, so the details columns start at cursor index 4.
        int offset = getAllColumns().length;

        TodoListDetails todoListDetails = loadCurrentOther(daoSession.getTodoListDetailsDao(), cursor, offset);
        // This also sets the list's id to the details' id, or to null when no details row joined.
        // It records that id as resolved, so getTodoListDetails does not reload it.
        entity.setTodoListDetails(todoListDetails);

        return entity;    
    }

    public TodoList loadDeep(Long key) {
        // The WHERE clause below compares a single primary key column.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is bound as its decimal string, so key 7 becomes the argument "7".
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // An empty result returns null. More than one row for a primary key throws.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            return loadCurrentDeep(cursor, true);
        } finally {
            // The cursor is closed on every path, including the throw.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new TodoList objects. */
    public List<TodoList> loadAllDeepFromCursor(Cursor cursor) {
        // The count presizes the list and reserves room in the identity scope.
        int count = cursor.getCount();
        List<TodoList> list = new ArrayList<TodoList>(count);
        
        if (cursor.moveToFirst()) {
            // One lock covers the whole loop, which is why each row is read with lock false.
            if (identityScope != null) {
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
        // An empty cursor yields an empty list and leaves the identity scope untouched.
        return list;
    }
    
    protected List<TodoList> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            // The cursor is closed even when reading a row throws.
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<TodoList> queryDeep(String where, String... selectionArg) {
        // where is appended as written after the trailing space, so it must begin with "WHERE".
        // Its ? placeholders take selectionArg in order. Both tables share column names, so
        // qualify columns with T or T0.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 


    @Override
    protected final void bindValues(DatabaseStatement stmt, TodoList entity) {
        // Clearing first leaves null fields unbound, which stores SQL NULL instead of a value left
        // from an earlier entity. Parameter index is ordinal plus one.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        Boolean hidden = entity.getHidden();
        if (hidden != null) {
            stmt.bindLong(2, hidden ? 1L: 0L);
        }
 
        Long edited = entity.getEdited();
        if (edited != null) {
            stmt.bindLong(3, edited);
        }
 
        Long received = entity.getReceived();
        if (received != null) {
            stmt.bindLong(4, received);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TodoList entity) {
        // Same binding for the plain Android statement type.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        Boolean hidden = entity.getHidden();
        if (hidden != null) {
            stmt.bindLong(2, hidden ? 1L: 0L);
        }
 
        Long edited = entity.getEdited();
        if (edited != null) {
            stmt.bindLong(3, edited);
        }
 
        Long received = entity.getReceived();
        if (received != null) {
            stmt.bindLong(4, received);
        }
    }

    @Override
    protected final void attachEntity(TodoList entity) {
        super.attachEntity(entity);
        // Gives the entity its session, so delete, refresh, update and the relation getters can
        // run.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public TodoList readEntity(Cursor cursor, int offset) {
        // Offsets are relative, so the same code reads a plain row at 0 or the list part of a
        // joined row.
        TodoList entity = new TodoList( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0, // hidden
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // edited
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // received
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, TodoList entity, int offset) {
        // Fills an existing instance in place instead of creating a new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setHidden(cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0);
        entity.setEdited(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setReceived(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    @Override
    protected final String updateKeyAfterInsert(TodoList entity, long rowId) {
        // The key is the text id, so the SQLite rowid is ignored.
        return entity.getId();
    }
    
    @Override
    public String getKey(TodoList entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TodoList entity) {
        // Unlike getKey, this expects a non-null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update and refresh on this entity type.
        return true;
    }
    
}
