/*
 * Maps GuideEventLocation objects, each pairing an event id with a location id, to rows of the
 * guidebook_event_location SQLite table through greenDAO's AbstractDao. The static createTable and
 * dropTable manage the schema. The two bindValues methods write an entity into insert and update
 * statements, and readKey and the readEntity pair turn cursor rows back into objects. Every method
 * relies on one column order: id at position 0 (bind parameter 1), eventId at 1 (parameter 2) and
 * locationId at 2 (parameter 3). Adding or moving a column therefore means changing Properties,
 * createTable, both bindValues and both readEntity methods together. The session given to the
 * constructor is passed on to each entity the base class attaches.
 */
package com.sydato.persistence.guide;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "guidebook_event_location".
 */
public class GuideEventLocationDao extends AbstractDao<GuideEventLocation, Long> {

    public static final String TABLENAME = "guidebook_event_location";

    /**
     * Properties of entity GuideEventLocation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column ordinal, which matches the cursor offsets in
         * readEntity and is one less than the bind index; the last argument is the SQL column name
         * that queries use.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property EventId = new Property(1, Long.class, "eventId", false, "event_id");
        public final static Property LocationId = new Property(2, Long.class, "locationId", false, "location_id");
    }

    /**
     * Kept so attachEntity can hand it to entities; the base constructor receives it as well.
     */
    private DaoSession daoSession;

    public GuideEventLocationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Declaring id as INTEGER PRIMARY KEY makes it the SQLite rowid, so an insert with a null
        // id gets a key assigned, which updateKeyAfterInsert copies back. No column is NOT NULL,
        // which fits the nullable Long fields.
        db.execSQL("CREATE TABLE " + constraint + "\"guidebook_event_location\" (" + //
                "\"id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"event_id\" INTEGER," + // 1: eventId
                "\"location_id\" INTEGER);"); // 2: locationId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"guidebook_event_location\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GuideEventLocation entity) {
        // Clearing first matters because prepared statements are reused and a null field skips its
        // bind; only after clearing does that parameter go in as SQL NULL instead of the previous
        // entity's value. For example, eventId 5 with locationId null stores location_id as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long eventId = entity.getEventId();
        if (eventId != null) {
            stmt.bindLong(2, eventId);
        }
 
        Long locationId = entity.getLocationId();
        if (locationId != null) {
            stmt.bindLong(3, locationId);
        }
    }

    /**
     * Android's own statement type gets the same binding as the DatabaseStatement variant, so both
     * must keep the same indexes.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, GuideEventLocation entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long eventId = entity.getEventId();
        if (eventId != null) {
            stmt.bindLong(2, eventId);
        }
 
        Long locationId = entity.getLocationId();
        if (locationId != null) {
            stmt.bindLong(3, locationId);
        }
    }

    @Override
    protected final void attachEntity(GuideEventLocation entity) {
        // Base registration runs first, then the entity receives this DAO's session.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Only the id column is read. The offset lets the row start partway through a wider
        // cursor, as in a join.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GuideEventLocation readEntity(Cursor cursor, int offset) {
        // Columns are read at offset, offset+1 and offset+2; with offset 3, id comes from column
        // 3, eventId from 4 and locationId from 5. A SQL NULL becomes a null Long rather than the
        // 0 that getLong would give.
        GuideEventLocation entity = new GuideEventLocation( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // eventId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // locationId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GuideEventLocation entity, int offset) {
        // Refreshes an existing object in place, using the same column order as the
        // constructor-based read.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEventId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setLocationId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(GuideEventLocation entity, long rowId) {
        // rowId is the key SQLite stored, so it overwrites the entity's id; an entity inserted
        // with a null id that received rowid 12 now holds 12.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GuideEventLocation entity) {
        // A null entity yields a null key instead of an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GuideEventLocation entity) {
        // Unlike getKey, this needs a non-null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
