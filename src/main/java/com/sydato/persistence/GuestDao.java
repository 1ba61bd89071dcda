/*
 * Maps Guest objects to rows of the guest table for greenDAO, and also answers the to-many lookup
 * of the guests that belong to one ad hoc schedule item. The schema calls, both bindValues
 * variants and both readEntity variants share one column order, where a Properties ordinal is the
 * cursor offset and, plus one, the bind index. Inserts write the generated row ID back into the
 * entity. Entities handled by a DAO built with a session get that session, so they can delete,
 * update and refresh themselves.
 */
package com.sydato.persistence;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class GuestDao extends AbstractDao<Guest, Long> {

    public static final String TABLENAME = "guest";

    /**
     * Properties of entity Guest.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key column is named _id, unlike the field; ordinals 0 to 2 must match the CREATE
         * TABLE order.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property GuestId = new Property(1, Long.class, "guestId", false, "guest_id");
        public final static Property AdHocScheduleItemId = new Property(2, Long.class, "adHocScheduleItemId", false, "ad_hoc_schedule_item_id");
    }

    private DaoSession daoSession;

    /**
     * Built on first use by _queryAdHocScheduleItem_GuestList and then kept for every later call.
     */
    private Query<Guest> adHocScheduleItem_GuestListQuery;

    public GuestDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public GuestDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"guest\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"guest_id\" INTEGER," + // 1: guestId
                "\"ad_hoc_schedule_item_id\" INTEGER);"); // 2: adHocScheduleItemId
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"guest\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Guest entity) {
        // The statement is reused across rows, so earlier bindings are cleared; a null field stays
        // unbound and is stored as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id.longValue());
        }
 
        Long guestId = entity.getGuestId();
        if (guestId != null) {
            stmt.bindLong(2, guestId.longValue());
        }
 
        Long adHocScheduleItemId = entity.getAdHocScheduleItemId();
        if (adHocScheduleItemId != null) {
            stmt.bindLong(3, adHocScheduleItemId.longValue());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Guest entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long guestId = entity.getGuestId();
        if (guestId != null) {
            stmt.bindLong(2, guestId);
        }
 
        Long adHocScheduleItemId = entity.getAdHocScheduleItemId();
        if (adHocScheduleItemId != null) {
            stmt.bindLong(3, adHocScheduleItemId);
        }
    }

    @Override
    protected final void attachEntity(Guest entity) {
        super.attachEntity(entity);
        // With the one-argument constructor daoSession is null, so the entity is left detached and
        // its delete, update and refresh throw DaoException.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Guest readEntity(Cursor cursor, int offset) {
        Guest entity = new Guest( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // guestId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // adHocScheduleItemId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Guest entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGuestId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setAdHocScheduleItemId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
     }

    @Override
    protected final Long updateKeyAfterInsert(Guest entity, long rowId) {
        // The rowid returned by the insert is the _id value, so it becomes the entity's key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Guest entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Guest entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "guestList" to-many relationship of AdHocScheduleItem. */
    public List<Guest> _queryAdHocScheduleItem_GuestList(Long adHocScheduleItemId) {
        // The lock keeps two threads from each building and assigning the shared query at once.
        synchronized (this) {
            if (adHocScheduleItem_GuestListQuery == null) {
                QueryBuilder<Guest> queryBuilder = queryBuilder();
                // The null is only a placeholder for parameter 0; the real value is set per call
                // below.
                queryBuilder.where(Properties.AdHocScheduleItemId.eq((Object)null), new WhereCondition[0]);
                adHocScheduleItem_GuestListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives a query instance for this thread, so setting its parameter does
        // not disturb callers on other threads. Example: passing 7 lists every guest whose
        // ad_hoc_schedule_item_id is 7.
        Query<Guest> query = adHocScheduleItem_GuestListQuery.forCurrentThread();
        query.setParameter(0, adHocScheduleItemId);
        return query.list();
    }

}
