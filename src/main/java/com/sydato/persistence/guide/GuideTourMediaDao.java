/*
 * Maps GuideTourMedia to the guidebook_tour_media table and back for greenDAO. Properties fixes
 * the column indexes 0 to 6: bindValues uses them as 1-based statement parameters, and readEntity
 * uses them as cursor offsets from a starting column. attachEntity gives each entity the session
 * so its lazy relations and active operations work. Deep loading builds one SELECT that LEFT JOINs
 * the stop, stop point and track tables. It then reads the media entity and each related entity
 * from consecutive column ranges of the same row and sets them through the relation setters, so
 * later getter calls find them already resolved.
 */
package com.sydato.persistence.guide;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.SqlUtils;

/** 
 * DAO for table "guidebook_tour_media".
*/
@SuppressWarnings({"unchecked", "deprecation"}) 
public class GuideTourMediaDao extends AbstractDao<GuideTourMedia, Long> {

    // The table name must match the literal names used in createTable, dropTable and
    // getSelectDeep.
    public static final String TABLENAME = "guidebook_tour_media";

    /**
     * Properties of entity GuideTourMedia.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The ordinal equals the column position in createTable and the readEntity offset, and the
         * bind parameter is the ordinal plus 1. Only Id is marked as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property TourStopId = new Property(1, Long.class, "tourStopId", false, "tour_stop_id");
        public final static Property TourStopPointId = new Property(2, Long.class, "tourStopPointId", false, "tour_stop_point_id");
        public final static Property TrackId = new Property(3, Long.class, "trackId", false, "track_id");
        public final static Property Media = new Property(4, String.class, "media", false, "media");
        /**
         * The Boolean is stored in an INTEGER column as 1 or 0.
         */
        public final static Property PlaysEnroute = new Property(5, Boolean.class, "playsEnroute", false, "plays_enroute");
        public final static Property FileSize = new Property(6, Integer.class, "fileSize", false, "file_size");
    }

    // Caches the deep SELECT text, which is built once on the first getSelectDeep call.
    private String selectDeep;

    // Set only by the two-argument constructor; deep loading and attachEntity use it.
    private DaoSession daoSession;


    public GuideTourMediaDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public GuideTourMediaDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true, creating an existing table is a no-op instead of an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"guidebook_tour_media\" (" + //
                "\"id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"tour_stop_id\" INTEGER," + // 1: tourStopId
                "\"tour_stop_point_id\" INTEGER," + // 2: tourStopPointId
                "\"track_id\" INTEGER," + // 3: trackId
                "\"media\" TEXT," + // 4: media
                "\"plays_enroute\" INTEGER," + // 5: playsEnroute
                "\"file_size\" INTEGER);"); // 6: fileSize
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists true, dropping a missing table does not fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"guidebook_tour_media\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GuideTourMedia entity) {
        // Null fields are skipped rather than bound, so clearing first makes them NULL instead of
        // keeping a previous entity's value on a reused statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id stays unbound, so on insert SQLite assigns the INTEGER PRIMARY KEY itself.
            stmt.bindLong(1, id);
        }
 
        Long tourStopId = entity.getTourStopId();
        if (tourStopId != null) {
            stmt.bindLong(2, tourStopId);
        }
 
        Long tourStopPointId = entity.getTourStopPointId();
        if (tourStopPointId != null) {
            stmt.bindLong(3, tourStopPointId);
        }
 
        Long trackId = entity.getTrackId();
        if (trackId != null) {
            stmt.bindLong(4, trackId);
        }
 
        String media = entity.getMedia();
        if (media != null) {
            stmt.bindString(5, media);
        }
 
        Boolean playsEnroute = entity.getPlaysEnroute();
        if (playsEnroute != null) {
            // true binds 1 and false binds 0; null stays unbound and is stored as NULL.
            stmt.bindLong(6, playsEnroute ? 1L: 0L);
        }
 
        Integer fileSize = entity.getFileSize();
        if (fileSize != null) {
            stmt.bindLong(7, fileSize);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement statement, GuideTourMedia entity) {
        // Uses the same parameter layout as the DatabaseStatement overload, for Android's
        // SQLiteStatement.
        statement.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            statement.bindLong(1, id);
        }
 
        Long tourStopId = entity.getTourStopId();
        if (tourStopId != null) {
            statement.bindLong(2, tourStopId);
        }
 
        Long tourStopPointId = entity.getTourStopPointId();
        if (tourStopPointId != null) {
            statement.bindLong(3, tourStopPointId);
        }
 
        Long trackId = entity.getTrackId();
        if (trackId != null) {
            statement.bindLong(4, trackId);
        }
 
        String media = entity.getMedia();
        if (media != null) {
            statement.bindString(5, media);
        }
 
        Boolean playsEnroute = entity.getPlaysEnroute();
        if (playsEnroute != null) {
            statement.bindLong(6, playsEnroute ? 1L: 0L);
        }
 
        Integer fileSize = entity.getFileSize();
        if (fileSize != null) {
            statement.bindLong(7, fileSize);
        }
    }

    @Override
    protected final void attachEntity(GuideTourMedia entity) {
        super.attachEntity(entity);
        // After the base attach step, the session goes to the entity so that its lazy getters and
        // delete, update and refresh can reach the DAOs.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets a row start at any column, as in deep queries where this entity's
        // columns come first.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public GuideTourMedia readEntity(Cursor cursor, int offset) {
        // Each nullable column is checked with isNull first, so SQL NULL becomes a Java null
        // rather than 0 or false.
        GuideTourMedia entity = new GuideTourMedia( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // tourStopId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // tourStopPointId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // trackId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // media
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // playsEnroute
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6) // fileSize
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, GuideTourMedia entity, int offset) {
        // Used to refresh an existing instance: every field is overwritten, and a NULL column
        // clears it.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTourStopId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setTourStopPointId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setTrackId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setMedia(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPlaysEnroute(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setFileSize(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(GuideTourMedia entity, long rowId) {
        // The SQLite row id becomes the entity id, because an INTEGER PRIMARY KEY column holds
        // that row id.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(GuideTourMedia entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GuideTourMedia entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // The columns are ordered as media under alias T, then stop T0, stop point T1 and
            // track T2; loadCurrentDeep depends on exactly this order when it computes offsets.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getGuideTourStopDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getGuideTourStopPointDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T2", daoSession.getGuideTourMediaTrackDao().getAllColumns());
            builder.append(" FROM guidebook_tour_media T");
            // LEFT JOIN keeps media rows whose foreign key is null or matches nothing; the joined
            // columns are NULL there.
            builder.append(" LEFT JOIN guidebook_tourstop T0 ON T.\"tour_stop_id\"=T0.\"id\"");
            builder.append(" LEFT JOIN guidebook_tourstop_point T1 ON T.\"tour_stop_point_id\"=T1.\"id\"");
            builder.append(" LEFT JOIN guidebook_tour_mediatrack T2 ON T.\"track_id\"=T2.\"id\"");
            // The trailing space lets callers append a WHERE clause directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected GuideTourMedia loadCurrentDeep(Cursor cursor, boolean lock) {
        // Related columns start after this entity's 7 columns. For example, if the stop table has
        // n columns, the stop point starts at offset 7 + n.
        GuideTourMedia entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        GuideTourStop guideTourStop = loadCurrentOther(daoSession.getGuideTourStopDao(), cursor, offset);
        // Going through the setter also rewrites tourStopId from the loaded object and marks it
        // resolved, so getGuideTourStop does not query again.
        entity.setGuideTourStop(guideTourStop);
        offset += daoSession.getGuideTourStopDao().getAllColumns().length;

        GuideTourStopPoint guideTourStopPoint = loadCurrentOther(daoSession.getGuideTourStopPointDao(), cursor, offset);
        entity.setGuideTourStopPoint(guideTourStopPoint);
        offset += daoSession.getGuideTourStopPointDao().getAllColumns().length;

        GuideTourMediaTrack guideTourMediaTrack = loadCurrentOther(daoSession.getGuideTourMediaTrackDao(), cursor, offset);
        entity.setGuideTourMediaTrack(guideTourMediaTrack);

        return entity;    
    }

    public GuideTourMedia loadDeep(Long key) {
        // Requires a single-column primary key; a null key returns null without querying.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is passed as a bound argument rather than being spliced into the SQL.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true here because no scope lock is held yet for this single row.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new GuideTourMedia objects. */
    public List<GuideTourMedia> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        // The list is presized to the row count; an empty cursor skips the loop and yields an
        // empty list.
        List<GuideTourMedia> list = new ArrayList<>(count);
        
        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole loop and room is reserved for count
            // entries. Each row is then loaded with lock false, and the finally block unlocks even
            // if a row fails.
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
    
    protected List<GuideTourMedia> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            // The cursor is closed even when reading throws.
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<GuideTourMedia> queryDeep(String where, String... selectionArg) {
        // The where text is appended as given after the deep SELECT, so it must reference the
        // aliases, for example queryDeep("WHERE T.\"track_id\"=?", "3").
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
