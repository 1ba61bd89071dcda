package com.sydato.persistence;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

public class TodoItemRankDao extends AbstractDao<TodoItemRank, String> {

    public static final String TABLENAME = "todo_item_rank";

    public TodoItemRankDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    /**
     * Keeps the session for attachEntity; with the one-argument constructor it stays null, so
     * loaded ranks get no DAO and their delete, update and refresh throw DaoException.
     */
    public TodoItemRankDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    // region Schema Methods

    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true the statement gains IF NOT EXISTS, so it does nothing when the
        // table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"todo_item_rank\" (" +
                "\"id\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"rank\" INTEGER," + // 1: rank
                "\"edited\" INTEGER," + // 2: edited
                "\"received\" INTEGER);"); // 3: received
    }

    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"todo_item_rank\"";
        db.execSQL(sql);
    }

    // endregion

    // region Key Methods

    @Override
    public String getKey(TodoItemRank entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Needs a non-null entity; a rank counts as keyed only once its id is set, since the id is
     * never assigned on insert.
     */
    @Override
    public boolean hasKey(TodoItemRank entity) {
        return entity.getId() != null;
    }

    /**
     * The SQLite row id is ignored because the key is the caller-set id string.
     */
    @Override
    protected final String updateKeyAfterInsert(TodoItemRank entity, long rowId) {
        return entity.getId();
    }

    /**
     * Reads the key from the first column of the block at offset; a NULL column gives a null key.
     */
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    // endregion

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    // region Entity Methods

    @Override
    protected final void bindValues(SQLiteStatement stmt, TodoItemRank entity) {
        // Clearing first sends null fields as SQL NULL and not as values left bound from a
        // previous entity.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        Integer rank = entity.getRank();
        if (rank != null) {
            // The Integer rank is widened to long for the INTEGER column; indexes are 1-based, one
            // more than the cursor positions readEntity uses.
            stmt.bindLong(2, rank);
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

    /**
     * Same binding as the SQLiteStatement overload; both must keep the same index order.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, TodoItemRank entity) {
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        Integer rank = entity.getRank();
        if (rank != null) {
            stmt.bindLong(2, rank);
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

    /**
     * Builds a new rank from four columns starting at offset, turning each NULL into a null field;
     * rank is read with getInt to match its Integer type.
     */
    @Override
    public TodoItemRank readEntity(Cursor cursor, int offset) {
        TodoItemRank entity = new TodoItemRank(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // rank
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // edited
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // received
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing instance, including setting fields to null for NULL
     * columns.
     */
    @Override
    public void readEntity(Cursor cursor, TodoItemRank entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setRank(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setEdited(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setReceived(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    // endregion

    // region Entity Relations

    public static class Properties {
        /**
         * Ordinals 0 to 3 match the cursor positions and the CREATE order; only Id is flagged as
         * the primary key.
         */
        public static final Property Id = new Property(0, String.class, "id", true, "id");
        public static final Property Rank = new Property(1, Integer.class, "rank", false, "rank");
        public static final Property Edited = new Property(2, Long.class, "edited", false, "edited");
        public static final Property Received = new Property(3, Long.class, "received", false, "received");
    }

    private DaoSession daoSession;


    @Override
    protected final void attachEntity(TodoItemRank entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    // endregion
}
