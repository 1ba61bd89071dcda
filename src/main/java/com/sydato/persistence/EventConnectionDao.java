/*
 * Maps EventConnection objects to rows of the event_connection table for greenDAO. createTable and
 * dropTable manage the schema, the two bindValues methods write an entity's fields into a prepared
 * statement, and the readEntity methods rebuild fields from a cursor. All of them share one column
 * order: a Properties ordinal is the cursor offset from the row start and, plus one, the statement
 * bind index. Entities handled by a DAO built with a session get that session, so their own
 * delete, update and refresh calls work.
 */
package com.sydato.persistence;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

public class EventConnectionDao extends AbstractDao<EventConnection, Long> {

    public static final String TABLENAME = "event_connection";

    /**
     * Properties of entity EventConnection.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 2 must match the column order in createTable and the bind indexes 1 to 3
         * used below.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property EventId = new Property(1, Long.class, "eventId", false, "event_id");
        public final static Property UserId = new Property(2, String.class, "userId", false, "user_id");
    }

    private DaoSession daoSession;


    public EventConnectionDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public EventConnectionDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The id column is INTEGER PRIMARY KEY without AUTOINCREMENT, so SQLite treats it as the
        // rowid and may reuse the id of a deleted row.
        db.execSQL("CREATE TABLE " + constraint + "\"event_connection\" (" + //
                "\"id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"event_id\" INTEGER," + // 1: eventId
                "\"user_id\" TEXT);"); // 2: userId
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"event_connection\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, EventConnection entity) {
        // Statements are reused, so old bindings are cleared first; a null field is then left
        // unbound, which SQLite stores as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id.longValue());
        }
 
        Long eventId = entity.getEventId();
        if (eventId != null) {
            stmt.bindLong(2, eventId.longValue());
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, EventConnection entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long eventId = entity.getEventId();
        if (eventId != null) {
            stmt.bindLong(2, eventId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }
    }

    @Override
    protected final void attachEntity(EventConnection entity) {
        super.attachEntity(entity);
        // Gives the entity the session so its own delete, update and refresh calls find this DAO.
        // With the one-argument constructor the session is null and the entity stays detached.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public EventConnection readEntity(Cursor cursor, int offset) {
        EventConnection entity = new EventConnection( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // eventId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // userId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, EventConnection entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEventId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }

    @Override
    protected final Long updateKeyAfterInsert(EventConnection entity, long rowId) {
        // Because id is the rowid alias, the rowid SQLite returned is the new key: inserting with
        // a null id that SQLite numbers 12 sets id to 12.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(EventConnection entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(EventConnection entity) {
        // Unlike getKey, this expects a non-null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
