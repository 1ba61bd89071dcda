/*
 * Maps GuideTrack objects to rows of the guidebook_schedule table through greenDAO's AbstractDao,
 * keyed by the Long id. bindValues writes an entity into an insert or update statement, readKey
 * and readEntity build or refill entities from a cursor, and updateKeyAfterInsert copies the new
 * row id into the entity. Entities passed to attachEntity receive this DAO's DaoSession so they
 * can reach other DAOs. The Boolean deleted flag is the one value whose SQL type differs from its
 * Java type, stored as INTEGER 1 or 0.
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
 * DAO for table "guidebook_schedule".
 */
public class GuideTrackDao extends AbstractDao<GuideTrack, Long> {

    public static final String TABLENAME = "guidebook_schedule";

    /**
     * Properties of entity GuideTrack.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 7 are column positions: readEntity reads at offset plus the ordinal, and
         * bindValues binds at ordinal plus one.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        /**
         * Integer in Java, bound with bindLong and read back with getInt.
         */
        public final static Property GuideId = new Property(1, Integer.class, "guideId", false, "guide_id");
        public final static Property Name = new Property(2, String.class, "name", false, "name");
        public final static Property Description = new Property(3, String.class, "description", false, "description");
        public final static Property Color = new Property(4, String.class, "color", false, "color");
        /**
         * The SQL column keeps the camel-case field name, unlike underscored columns such as
         * guide_id, so hand-written SQL must use hexValue.
         */
        public final static Property HexValue = new Property(5, String.class, "hexValue", false, "hexValue");
        /**
         * SQLite has no boolean type; the flag sits in an INTEGER column as 1 or 0, or NULL when
         * unset.
         */
        public final static Property Deleted = new Property(6, Boolean.class, "deleted", false, "deleted");
        /**
         * Field lastUpdatedString is stored in column last_updated as text; this DAO never parses
         * it.
         */
        public final static Property LastUpdatedString = new Property(7, String.class, "lastUpdatedString", false, "last_updated");
    }

    /**
     * Kept so attachEntity can pass every entity the session that created this DAO.
     */
    private DaoSession daoSession;

    public GuideTrackDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, calling this on an existing table makes execSQL fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order must match the Properties ordinals and the indexes in bindValues and
        // readEntity; id as INTEGER PRIMARY KEY becomes the rowid, assigned by SQLite when left
        // unbound.
        db.execSQL("CREATE TABLE " + constraint + "\"guidebook_schedule\" (" + //
                "\"id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"guide_id\" INTEGER," + // 1: guideId
                "\"name\" TEXT," + // 2: name
                "\"description\" TEXT," + // 3: description
                "\"color\" TEXT," + // 4: color
                "\"hexValue\" TEXT," + // 5: hexValue
                "\"deleted\" INTEGER," + // 6: deleted
                "\"last_updated\" TEXT);"); // 7: lastUpdatedString
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"guidebook_schedule\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GuideTrack entity) {
        // Clearing first lets null fields stay unbound, which SQLite stores as NULL; without it,
        // values bound for the previous entity on this reused statement would carry over.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer guideId = entity.getGuideId();
        if (guideId != null) {
            // The null check keeps unboxing from throwing; a null guideId stays NULL.
            stmt.bindLong(2, guideId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(4, description);
        }
 
        String color = entity.getColor();
        if (color != null) {
            stmt.bindString(5, color);
        }
 
        String hexValue = entity.getHexValue();
        if (hexValue != null) {
            stmt.bindString(6, hexValue);
        }
 
        Boolean deleted = entity.getDeleted();
        if (deleted != null) {
            // true binds 1 and false binds 0; a null deleted stays NULL, a third state apart from
            // false.
            stmt.bindLong(7, deleted ? 1L: 0L);
        }
 
        String lastUpdatedString = entity.getLastUpdatedString();
        if (lastUpdatedString != null) {
            stmt.bindString(8, lastUpdatedString);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GuideTrack entity) {
        // Mirror of the DatabaseStatement variant for SQLiteStatement; both must bind the same
        // eight columns at the same indexes.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer guideId = entity.getGuideId();
        if (guideId != null) {
            stmt.bindLong(2, guideId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(4, description);
        }
 
        String color = entity.getColor();
        if (color != null) {
            stmt.bindString(5, color);
        }
 
        String hexValue = entity.getHexValue();
        if (hexValue != null) {
            stmt.bindString(6, hexValue);
        }
 
        Boolean deleted = entity.getDeleted();
        if (deleted != null) {
            stmt.bindLong(7, deleted ? 1L: 0L);
        }
 
        String lastUpdatedString = entity.getLastUpdatedString();
        if (lastUpdatedString != null) {
            stmt.bindString(8, lastUpdatedString);
        }
    }

    @Override
    protected final void attachEntity(GuideTrack entity) {
        // The base class handles the entity first, then the entity receives the session for its
        // own lookups.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index of the first column of this entity; a NULL id yields null
        // rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GuideTrack readEntity(Cursor cursor, int offset) {
        // Values are read at offset plus ordinal, e.g. with offset 0 deleted comes from column 6;
        // it is read with getShort and compared to 0, so 1 becomes true and NULL stays null rather
        // than false.
        GuideTrack entity = new GuideTrack( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // guideId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // description
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // color
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // hexValue
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // deleted
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // lastUpdatedString
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GuideTrack entity, int offset) {
        // Refills an existing instance in the same column order, overwriting every field,
        // including nulls.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGuideId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDescription(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setColor(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setHexValue(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // Same conversion as in the constructor call above: non-zero is true, 0 is false, NULL
        // stays null.
        entity.setDeleted(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setLastUpdatedString(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    }

    @Override
    protected final Long updateKeyAfterInsert(GuideTrack entity, long rowId) {
        // rowId is the value SQLite returned for the insert, equal to id because id is the rowid
        // alias.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GuideTrack entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GuideTrack entity) {
        // Requires a non-null entity, unlike getKey above.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True lets the base class write values such as the new id into existing entities.
        return true;
    }

}
