/*
 * Maps GuideTour objects to the eleven-column guidebook_tour table on top of greenDAO's
 * AbstractDao. Column positions must agree across the Properties ordinals, the CREATE TABLE list,
 * the bind indexes (ordinal plus one) and the cursor offsets, in both bindValues variants and both
 * readEntity variants. Strings map to TEXT and Integers to INTEGER. The gpsDisabled Boolean is
 * stored as INTEGER 1 or 0 and read back as true for any non-zero value. Tours carry no session,
 * so the constructor passes it only to the base class and there is no attach step.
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
 * DAO for table "guidebook_tour".
 */
public class GuideTourDao extends AbstractDao<GuideTour, Long> {

    public static final String TABLENAME = "guidebook_tour";

    /**
     * Properties of entity GuideTour.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property GuideId = new Property(1, Integer.class, "guideId", false, "guide_id");
        public final static Property Name = new Property(2, String.class, "name", false, "name");
        public final static Property Description = new Property(3, String.class, "description", false, "description");
        public final static Property Cover = new Property(4, String.class, "cover", false, "cover");
        public final static Property Headline = new Property(5, String.class, "headline", false, "headline");
        /**
         * The SQL names are snake_case forms of the field names, so raw SQL must write
         * headline_description rather than headlineDescription.
         */
        public final static Property HeadlineDescription = new Property(6, String.class, "headlineDescription", false, "headline_description");
        public final static Property ConcludingMessage = new Property(7, String.class, "concludingMessage", false, "concluding_message");
        /**
         * Declared as Boolean although the column is INTEGER. The 1/0 conversion happens in
         * bindValues and readEntity, not in the Property.
         */
        public final static Property GpsDisabled = new Property(8, Boolean.class, "gpsDisabled", false, "gps_disabled");
        /**
         * The column names end in _1 and _2, while the field names end in 1 and 2 with no
         * underscore.
         */
        public final static Property ConclusionActionMenuItemId1 = new Property(9, Integer.class, "conclusionActionMenuItemId1", false, "conclusion_action_menuitem_id_1");
        public final static Property ConclusionActionMenuItemId2 = new Property(10, Integer.class, "conclusionActionMenuItemId2", false, "conclusion_action_menuitem_id_2");
    }

    /**
     * The session is passed only to the base class, because GuideTour has no field for it.
     */
    public GuideTourDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // SQLite has no boolean type, so gps_disabled is declared INTEGER. Every column except id
        // accepts NULL. Because id is INTEGER PRIMARY KEY, SQLite assigns it as the rowid when it
        // is unbound.
        db.execSQL("CREATE TABLE " + constraint + "\"guidebook_tour\" (" + //
                "\"id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"guide_id\" INTEGER," + // 1: guideId
                "\"name\" TEXT," + // 2: name
                "\"description\" TEXT," + // 3: description
                "\"cover\" TEXT," + // 4: cover
                "\"headline\" TEXT," + // 5: headline
                "\"headline_description\" TEXT," + // 6: headlineDescription
                "\"concluding_message\" TEXT," + // 7: concludingMessage
                "\"gps_disabled\" INTEGER," + // 8: gpsDisabled
                "\"conclusion_action_menuitem_id_1\" INTEGER," + // 9: conclusionActionMenuItemId1
                "\"conclusion_action_menuitem_id_2\" INTEGER);"); // 10: conclusionActionMenuItemId2
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, dropping a table that is not there makes execSQL fail. With it, the
        // call does nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"guidebook_tour\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GuideTour entity) {
        // The statement can be reused, so it is cleared first. A null field is then left unbound
        // and becomes SQL NULL, instead of keeping the previous tour's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // The bind index is the ordinal plus one: id binds at 1, and
            // conclusionActionMenuItemId2 (ordinal 10) binds at 11.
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
 
        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(5, cover);
        }
 
        String headline = entity.getHeadline();
        if (headline != null) {
            stmt.bindString(6, headline);
        }
 
        String headlineDescription = entity.getHeadlineDescription();
        if (headlineDescription != null) {
            stmt.bindString(7, headlineDescription);
        }
 
        String concludingMessage = entity.getConcludingMessage();
        if (concludingMessage != null) {
            stmt.bindString(8, concludingMessage);
        }
 
        Boolean gpsDisabled = entity.getGpsDisabled();
        if (gpsDisabled != null) {
            // true binds as 1 and false as 0. null is left unbound and so becomes NULL after the
            // clear, which keeps three distinct states in the column.
            stmt.bindLong(9, gpsDisabled ? 1L: 0L);
        }
 
        Integer conclusionActionMenuItemId1 = entity.getConclusionActionMenuItemId1();
        if (conclusionActionMenuItemId1 != null) {
            stmt.bindLong(10, conclusionActionMenuItemId1);
        }
 
        Integer conclusionActionMenuItemId2 = entity.getConclusionActionMenuItemId2();
        if (conclusionActionMenuItemId2 != null) {
            stmt.bindLong(11, conclusionActionMenuItemId2);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GuideTour entity) {
        // Mirrors the DatabaseStatement variant line for line. A column added or moved has to be
        // changed in both methods.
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
 
        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(5, cover);
        }
 
        String headline = entity.getHeadline();
        if (headline != null) {
            stmt.bindString(6, headline);
        }
 
        String headlineDescription = entity.getHeadlineDescription();
        if (headlineDescription != null) {
            stmt.bindString(7, headlineDescription);
        }
 
        String concludingMessage = entity.getConcludingMessage();
        if (concludingMessage != null) {
            stmt.bindString(8, concludingMessage);
        }
 
        Boolean gpsDisabled = entity.getGpsDisabled();
        if (gpsDisabled != null) {
            stmt.bindLong(9, gpsDisabled ? 1L: 0L);
        }
 
        Integer conclusionActionMenuItemId1 = entity.getConclusionActionMenuItemId1();
        if (conclusionActionMenuItemId1 != null) {
            stmt.bindLong(10, conclusionActionMenuItemId1);
        }
 
        Integer conclusionActionMenuItemId2 = entity.getConclusionActionMenuItemId2();
        if (conclusionActionMenuItemId2 != null) {
            stmt.bindLong(11, conclusionActionMenuItemId2);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column offset+0 holds the id. A NULL there yields a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GuideTour readEntity(Cursor cursor, int offset) {
        // Cursor values are passed in the constructor's parameter order, which matches the column
        // order. Any reordering of GuideTour's constructor has to be repeated here.
        GuideTour entity = new GuideTour( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // guideId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // description
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // cover
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // headline
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // headlineDescription
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // concludingMessage
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // gpsDisabled
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // conclusionActionMenuItemId1
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10) // conclusionActionMenuItemId2
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GuideTour entity, int offset) {
        // Overwrites all eleven fields of an existing tour, id included, so nothing from its
        // previous row survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGuideId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDescription(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCover(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setHeadline(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setHeadlineDescription(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setConcludingMessage(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // Any non-zero stored value reads as true, and 0 reads as false. A NULL column yields null
        // rather than false.
        entity.setGpsDisabled(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setConclusionActionMenuItemId1(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setConclusionActionMenuItemId2(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
    }

    @Override
    protected final Long updateKeyAfterInsert(GuideTour entity, long rowId) {
        // Stores the rowid SQLite assigned, so the entity and the key returned here agree after
        // insert.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GuideTour entity) {
        // A null entity yields a null key instead of an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GuideTour entity) {
        // Becomes true once an id is set, either by the caller or by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
