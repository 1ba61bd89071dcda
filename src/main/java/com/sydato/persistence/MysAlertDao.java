/*
 * Maps MysAlert entities to the myalerts_mys table for greenDAO. It creates and drops the table,
 * binds entity fields to statement parameters for writes, and builds or refills entities from
 * cursor rows. Column order is fixed across Properties, createTable, bindValues and readEntity:
 * column i is bound to parameter i+1 and read at cursor offset+i. After an insert the DAO copies
 * the row id into the entity. Each attached entity receives the session, so its own delete, update
 * and refresh work.
 */
package com.sydato.persistence;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/** 
 * DAO for table "myalerts_mys".
*/
public class MysAlertDao extends AbstractDao<MysAlert, Long> {

    public static final String TABLENAME = "myalerts_mys";

    /**
     * Properties of entity MysAlert.<br/>
     * Can be used for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 6 must match the column order in createTable and the cursor offsets in
         * readEntity. Only Id is the primary key, and it maps to _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ProductIdentifier = new Property(1, String.class, "productIdentifier", false, "prodident");
        public final static Property EventIdString = new Property(2, String.class, "eventIdString", false, "eventid");
        public final static Property EventTitle = new Property(3, String.class, "eventTitle", false, "eventtitle");
        public final static Property EventLocalStartString = new Property(4, String.class, "eventLocalStartString", false, "eventstart");
        public final static Property EventLocalEndString = new Property(5, String.class, "eventLocalEndString", false, "eventend");
        public final static Property AlertTime = new Property(6, Integer.class, "alertTime", false, "alerttime");
    }

    /**
     * Null when the single-argument constructor is used. Entities attached through that DAO then
     * get a null session, and their active operations throw.
     */
    private DaoSession daoSession;


    public MysAlertDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public MysAlertDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true, calling this on a database that already has the table does
        // nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, so in SQLite it aliases the row id, and an insert with a
        // null id gets a new one.
        db.execSQL("CREATE TABLE " + constraint + "\"myalerts_mys\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"prodident\" TEXT," + // 1: productIdentifier
                "\"eventid\" TEXT," + // 2: eventIdString
                "\"eventtitle\" TEXT," + // 3: eventTitle
                "\"eventstart\" TEXT," + // 4: eventLocalStartString
                "\"eventend\" TEXT," + // 5: eventLocalEndString
                "\"alerttime\" INTEGER);"); // 6: alertTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"myalerts_mys\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MysAlert entity) {
        // Null fields are skipped rather than bound, so without clearing, a reused statement would
        // keep the previous entity's value for that parameter. A cleared parameter binds as NULL.
        stmt.clearBindings();
 
        // Parameter numbers are one-based, so the column at ordinal i goes to parameter i+1; for
        // example, alertTime at ordinal 6 is parameter 7.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id.longValue());
        }
 
        String productIdentifier = entity.getProductIdentifier();
        if (productIdentifier != null) {
            stmt.bindString(2, productIdentifier);
        }
 
        String eventIdString = entity.getEventIdString();
        if (eventIdString != null) {
            stmt.bindString(3, eventIdString);
        }
 
        String eventTitle = entity.getEventTitle();
        if (eventTitle != null) {
            stmt.bindString(4, eventTitle);
        }
 
        String eventLocalStartString = entity.getEventLocalStartString();
        if (eventLocalStartString != null) {
            stmt.bindString(5, eventLocalStartString);
        }
 
        String eventLocalEndString = entity.getEventLocalEndString();
        if (eventLocalEndString != null) {
            stmt.bindString(6, eventLocalEndString);
        }
 
        Integer alertTime = entity.getAlertTime();
        if (alertTime != null) {
            // The Integer is widened to a long for binding.
            stmt.bindLong(7, alertTime.intValue());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MysAlert entity) {
        // Same binding as the DatabaseStatement overload, for the platform SQLiteStatement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String productIdentifier = entity.getProductIdentifier();
        if (productIdentifier != null) {
            stmt.bindString(2, productIdentifier);
        }
 
        String eventIdString = entity.getEventIdString();
        if (eventIdString != null) {
            stmt.bindString(3, eventIdString);
        }
 
        String eventTitle = entity.getEventTitle();
        if (eventTitle != null) {
            stmt.bindString(4, eventTitle);
        }
 
        String eventLocalStartString = entity.getEventLocalStartString();
        if (eventLocalStartString != null) {
            stmt.bindString(5, eventLocalStartString);
        }
 
        String eventLocalEndString = entity.getEventLocalEndString();
        if (eventLocalEndString != null) {
            stmt.bindString(6, eventLocalEndString);
        }
 
        Integer alertTime = entity.getAlertTime();
        if (alertTime != null) {
            stmt.bindLong(7, alertTime);
        }
    }

    @Override
    protected final void attachEntity(MysAlert entity) {
        // Lets the base class register the entity first, then gives it the session so its delete,
        // update and refresh reach this DAO.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the row at the given offset; a NULL there yields a null
        // key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public MysAlert readEntity(Cursor cursor, int offset) {
        // Each column read is guarded by isNull, so NULL columns come back as null fields instead
        // of a number or string from the cursor.
        MysAlert entity = new MysAlert( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // productIdentifier
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // eventIdString
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // eventTitle
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // eventLocalStartString
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // eventLocalEndString
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6) // alertTime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MysAlert entity, int offset) {
        // Refills an existing entity in place, as when reloading through refresh; each field is
        // overwritten, with null where the column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setProductIdentifier(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEventIdString(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEventTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setEventLocalStartString(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setEventLocalEndString(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAlertTime(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(MysAlert entity, long rowId) {
        // Writes the new row id into the entity so later update and delete calls can find its row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MysAlert entity) {
        // Null-safe: returns null for a null entity, whereas hasKey below is not null-safe.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MysAlert entity) {
        // Throws NullPointerException for a null entity.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets update and refresh be used on these entities.
        return true;
    }
    
}
