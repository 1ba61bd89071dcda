/*
 * Maps GuideSponsor objects to the three-column guidebook_sponsor table on top of greenDAO's
 * AbstractDao. The Properties ordinals, the CREATE TABLE order, the bind indexes (ordinal plus
 * one) and the cursor offsets must line up column for column. Sponsors are plain values: the
 * session goes only to the base class, and no attachEntity override hands it to the entity.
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
 * DAO for table "guidebook_sponsor".
 */
public class GuideSponsorDao extends AbstractDao<GuideSponsor, Long> {

    public static final String TABLENAME = "guidebook_sponsor";

    /**
     * Properties of entity GuideSponsor.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property GuideId = new Property(1, Integer.class, "guideId", false, "guide_id");
        public final static Property Weight = new Property(2, Integer.class, "weight", false, "weight");
    }

    /**
     * The session is not stored here because GuideSponsor has no field to receive it.
     */
    public GuideSponsorDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // id is INTEGER PRIMARY KEY, so SQLite assigns it when it is left unbound and
        // updateKeyAfterInsert writes it back. guide_id and weight accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"guidebook_sponsor\" (" + //
                "\"id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"guide_id\" INTEGER," + // 1: guideId
                "\"weight\" INTEGER);"); // 2: weight
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"guidebook_sponsor\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GuideSponsor entity) {
        // The statement can be reused, so it is cleared first. That way a null guideId or weight
        // binds as SQL NULL instead of keeping the previous sponsor's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer guideId = entity.getGuideId();
        if (guideId != null) {
            // Integers bind through bindLong by widening. For example, guideId 3 binds as the long
            // 3 at index 2, one past its ordinal of 1.
            stmt.bindLong(2, guideId);
        }
 
        Integer weight = entity.getWeight();
        if (weight != null) {
            stmt.bindLong(3, weight);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GuideSponsor entity) {
        // Mirrors the DatabaseStatement variant. A column change has to be made in both methods.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer guideId = entity.getGuideId();
        if (guideId != null) {
            stmt.bindLong(2, guideId);
        }
 
        Integer weight = entity.getWeight();
        if (weight != null) {
            stmt.bindLong(3, weight);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column offset+0 holds the id. A NULL there yields a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GuideSponsor readEntity(Cursor cursor, int offset) {
        // Offsets 0 to 2 follow the column order and the constructor's parameter order. The isNull
        // checks keep SQL NULL as Java null.
        GuideSponsor entity = new GuideSponsor( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // guideId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2) // weight
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GuideSponsor entity, int offset) {
        // Overwrites all three fields of an existing instance, so none of its previous values
        // survive.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGuideId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setWeight(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(GuideSponsor entity, long rowId) {
        // Stores the rowid SQLite assigned, so the entity and the key returned here agree after
        // insert.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GuideSponsor entity) {
        // A null entity yields a null key instead of an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GuideSponsor entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
