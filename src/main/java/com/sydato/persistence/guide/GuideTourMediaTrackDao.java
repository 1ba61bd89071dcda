/*
 * Maps GuideTourMediaTrack objects to rows of the guidebook_tour_mediatrack table through
 * greenDAO's AbstractDao, keyed by the Long id column. The base class calls bindValues to fill
 * insert and update statements, readKey and readEntity to turn cursor rows back into objects, and
 * updateKeyAfterInsert to copy the new row id into the entity. attachEntity hands each entity the
 * DaoSession this DAO was built with, so it can reach other DAOs. createTable must have run on the
 * database before any rows are read or written.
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
 * DAO for table "guidebook_tour_mediatrack".
 */
public class GuideTourMediaTrackDao extends AbstractDao<GuideTourMediaTrack, Long> {

    public static final String TABLENAME = "guidebook_tour_mediatrack";

    /**
     * Properties of entity GuideTourMediaTrack.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column's 0-based position: readEntity reads at offset
         * plus this ordinal, and bindValues binds at ordinal plus one because SQLite parameter
         * indexes start at 1. The last argument is the SQL column name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        /**
         * Field tourId maps to column tour_id, so conditions built from this Property use the
         * underscored SQL name.
         */
        public final static Property TourId = new Property(1, Long.class, "tourId", false, "tour_id");
        public final static Property Title = new Property(2, String.class, "title", false, "title");
        public final static Property Description = new Property(3, String.class, "description", false, "description");
        public final static Property Image = new Property(4, String.class, "image", false, "image");
    }

    /**
     * Kept so that attachEntity can give every entity the session that created this DAO.
     */
    private DaoSession daoSession;

    public GuideTourMediaTrackDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing on an existing table; with false,
        // creating it a second time makes execSQL fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Properties ordinals and the bind and read indexes
        // below. Because id is INTEGER PRIMARY KEY it is the rowid, so SQLite assigns a value when
        // id is left unbound.
        db.execSQL("CREATE TABLE " + constraint + "\"guidebook_tour_mediatrack\" (" + //
                "\"id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"tour_id\" INTEGER," + // 1: tourId
                "\"title\" TEXT," + // 2: title
                "\"description\" TEXT," + // 3: description
                "\"image\" TEXT);"); // 4: image
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"guidebook_tour_mediatrack\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GuideTourMediaTrack entity) {
        // Clearing first means a null field leaves its parameter unbound, which SQLite reads as
        // NULL; without it, a value bound for the previous entity on this reused statement would
        // be written again.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 NULL, so on insert SQLite chooses the next rowid.
            stmt.bindLong(1, id);
        }
 
        Long tourId = entity.getTourId();
        if (tourId != null) {
            stmt.bindLong(2, tourId);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(4, description);
        }
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(5, image);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GuideTourMediaTrack entity) {
        // Same bindings as the DatabaseStatement variant, for the platform statement type; both
        // must use the same indexes.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long tourId = entity.getTourId();
        if (tourId != null) {
            stmt.bindLong(2, tourId);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(4, description);
        }
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(5, image);
        }
    }

    @Override
    protected final void attachEntity(GuideTourMediaTrack entity) {
        // The base class handles the entity first, then the entity receives the session it needs
        // for later lookups.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column, non-zero when the query
        // selects other columns before it; a NULL id gives null, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GuideTourMediaTrack readEntity(Cursor cursor, int offset) {
        // Each value is read at offset plus its ordinal; with offset 3, for example, the title
        // comes from cursor column 5. NULL columns become null rather than 0 or an empty string.
        GuideTourMediaTrack entity = new GuideTourMediaTrack( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // tourId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // description
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // image
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GuideTourMediaTrack entity, int offset) {
        // Refills an existing instance in the same order, so every field, including ones set to
        // null, reflects the row.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTourId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDescription(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setImage(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(GuideTourMediaTrack entity, long rowId) {
        // rowId is what SQLite returned for the insert; since id is the rowid alias, it equals the
        // stored id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GuideTourMediaTrack entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GuideTourMediaTrack entity) {
        // Requires a non-null entity; an id of 0 still counts as a key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells the base class that entities of this type can be changed in place,
        // such as receiving their id after insert.
        return true;
    }

}
