package com.sydato.persistence;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.SqlUtils;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

// region Class

public class TodoItemDao extends AbstractDao<TodoItem, String> {

    /**
     * The SQL strings below spell the table name out literally instead of using this constant, so
     * renaming the table means changing all of them.
     */
    public static final String TABLENAME = "todo_item";

    /**
     * With this constructor daoSession stays null, so attachEntity hands loaded items a null
     * session and the deep-select methods, which ask the session for the content and rank DAOs,
     * cannot run.
     */
    public TodoItemDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    /**
     * The session is kept here as well because the deep joins need the sibling content and rank
     * DAOs and attachEntity passes it on to each item.
     */
    public TodoItemDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    // region Schema Methods

    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"todo_item\" (" +
                "\"id\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"todo_list_id\" TEXT," + // 1: todoListId
                "\"hidden\" INTEGER," + // 2: hidden
                "\"edited\" INTEGER," + // 3: edited
                "\"received\" INTEGER);"); // 4: received
    }

    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"todo_item\"";
        db.execSQL(sql);
    }

    // endregion

    // region Key Methods

    @Override
    public String getKey(TodoItem entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Needs a non-null entity; an item counts as keyed only once its id string is set, because
     * nothing assigns ids on insert.
     */
    @Override
    public boolean hasKey(TodoItem entity) {
        return entity.getId() != null;
    }

    /**
     * The key is the id string the caller set, so the SQLite row id from the insert is ignored.
     */
    @Override
    protected final String updateKeyAfterInsert(TodoItem entity, long rowId) {
        return entity.getId();
    }

    /**
     * Reads the key from the first column of this entity's block at offset; a NULL column gives a
     * null key.
     */
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    // endregion

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells greenDAO that readEntity(cursor, entity, offset) may overwrite an
        // existing instance, which refresh relies on.
        return true;
    }

    // region Entity Methods

    @Override
    protected final void bindValues(SQLiteStatement stmt, TodoItem entity) {
        // Clearing first means a field that is null on this entity goes in as SQL NULL and does
        // not keep a value left bound from a previous entity on a reused statement.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String todoListId = entity.getTodoListId();
        if (todoListId != null) {
            stmt.bindString(2, todoListId);
        }
 
        Boolean hidden = entity.getHidden();
        if (hidden != null) {
            // hidden is stored in an INTEGER column, so true binds 1 and false binds 0; readEntity
            // turns any non-zero value back into true.
            stmt.bindLong(3, hidden ? 1L: 0L);
        }
 
        Long edited = entity.getEdited();
        if (edited != null) {
            stmt.bindLong(4, edited);
        }
 
        Long received = entity.getReceived();
        if (received != null) {
            stmt.bindLong(5, received);
        }
    }

    /**
     * Same binding as the SQLiteStatement overload, for greenDAO's database-abstraction statement;
     * both must stay in step with the column order.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, TodoItem entity) {
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String todoListId = entity.getTodoListId();
        if (todoListId != null) {
            stmt.bindString(2, todoListId);
        }
 
        Boolean hidden = entity.getHidden();
        if (hidden != null) {
            stmt.bindLong(3, hidden ? 1L: 0L);
        }
 
        Long edited = entity.getEdited();
        if (edited != null) {
            stmt.bindLong(4, edited);
        }
 
        Long received = entity.getReceived();
        if (received != null) {
            stmt.bindLong(5, received);
        }
    }

    /**
     * Builds a new item from five consecutive columns starting at offset, which is 0 for a plain
     * row and larger when the item sits inside a wider joined row. A NULL column becomes a null
     * field, not 0 or false.
     */
    @Override
    public TodoItem readEntity(Cursor cursor, int offset) {
        TodoItem entity = new TodoItem(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // todoListId
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0, // hidden
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // edited
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4) // received
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing instance from the row, setting a field to null
     * wherever its column is NULL.
     */
    @Override
    public void readEntity(Cursor cursor, TodoItem entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTodoListId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setHidden(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
        entity.setEdited(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setReceived(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
     }
    
    // endregion

    // region Entity Relations

    public static class Properties {
        /**
         * Ordinals 0 to 4 match the cursor positions and the CREATE order. The true flag marks id
         * as the primary key, and the last argument is the SQL column name.
         */
        public static final Property Id = new Property(0, String.class, "id", true, "id");
        public static final Property TodoListId = new Property(1, String.class, "todoListId", false, "todo_list_id");
        public static final Property Hidden = new Property(2, Boolean.class, "hidden", false, "hidden");
        public static final Property Edited = new Property(3, Long.class, "edited", false, "edited");
        public static final Property Received = new Property(4, Long.class, "received", false, "received");
    }

    /**
     * Null when the one-argument constructor was used.
     */
    private DaoSession daoSession;


    /**
     * After the base class registers the entity, this hands it the session so it can reach the
     * other DAOs.
     */
    @Override
    protected final void attachEntity(TodoItem entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getTodoItemContentDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getTodoItemRankDao().getAllColumns());
            builder.append(" FROM todo_item T");
            builder.append(" LEFT JOIN todo_item_content T0 ON T.\"id\"=T0.\"id\"");
            builder.append(" LEFT JOIN todo_item_rank T1 ON T.\"id\"=T1.\"id\"");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }

    /**
     * The row is read in the same order as the SELECT list: the item from column 0, the content
     * starting after the item's columns, then the rank. With 5 item columns, for example, the
     * content begins at column 5.
     */
    protected TodoItem loadCurrentDeep(Cursor cursor, boolean lock) {
        TodoItem entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        // The content DAO reads its entity from the block that starts at this offset.
        TodoItemContent todoItemContent = loadCurrentOther(daoSession.getTodoItemContentDao(), cursor, offset);
        entity.setTodoItemContent(todoItemContent);
        // Moves past the content columns; with 5 item columns and c content columns, the rank
        // block starts at 5 + c.
        offset += daoSession.getTodoItemContentDao().getAllColumns().length;

        TodoItemRank todoItemRank = loadCurrentOther(daoSession.getTodoItemRankDao(), cursor, offset);
        entity.setTodoItemRank(todoItemRank);

        return entity;    
    }

    /**
     * Loads one item with its content and rank by key. It returns null for a null key or when no
     * row matches, and throws IllegalStateException when more than one row comes back. The key is
     * bound as its toString, so a key of 42 is compared as "42" against T."id".
     */
    public TodoItem loadDeep(Long key) {
        // Throws unless the entity has exactly one primary-key column, which the single-column
        // WHERE built below relies on.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends T."id"=? so the single key argument fills the placeholder.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                // The cursor is not on its last row after moving to the first, which means there
                // are two or more rows.
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true here because no outer identity-scope lock is held;
            // loadAllDeepFromCursor takes that lock itself and passes false.
            return loadCurrentDeep(cursor, true);
        } finally {
            // The cursor is closed in finally on every path, including the null return and the
            // throw.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new TodoItem objects. */
    public List<TodoItem> loadAllDeepFromCursor(Cursor cursor) {
        // Presizes the list to the row count; an empty cursor returns an empty list without
        // touching the identity scope.
        int count = cursor.getCount();
        List<TodoItem> list = new ArrayList<TodoItem>(count);
        
        if (cursor.moveToFirst()) {
            // Locks the identity scope once for the whole batch and reserves room for count
            // entries, so each row can load with lock false. The finally unlocks even if a row
            // fails to load.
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
        return list;
    }
    
    /**
     * Closes the cursor after reading, even when loading throws.
     */
    protected List<TodoItem> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<TodoItem> queryDeep(String where, String... selectionArg) {
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }


    public List<TodoItem> _queryTodoList_TodoItemList(String todoListId) {
        // The lock makes concurrent first callers build the shared query only once.
        synchronized (this) {
            if (todoList_TodoItemListQuery == null) {
                QueryBuilder<TodoItem> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.TodoListId.eq((Object)null), new WhereCondition[0]);
                todoList_TodoItemListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own query instance, so setting the parameter here
        // does not clash with other threads using the shared query.
        Query<TodoItem> query = todoList_TodoItemListQuery.forCurrentThread();
        query.setParameter(0, todoListId);
        return query.list();
    }

    /**
     * Cached SQL prefix for getSelectDeep; null until its first call.
     */
    private String selectDeep;

    /**
     * Query shared by _queryTodoList_TodoItemList; null until its first call.
     */
    private Query<TodoItem> todoList_TodoItemListQuery;

    // endregion
}

// endregion
