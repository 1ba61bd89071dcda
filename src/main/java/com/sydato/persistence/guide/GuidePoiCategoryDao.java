/*
 * Maps GuidePoiCategory objects to rows of the SQLite table guidebook_poicategory through
 * greenDAO's AbstractDao, keyed by the Long id column. Properties fixes each field's ordinal and
 * column name, and createTable lays the columns out in that same order. The bindValues overloads
 * write fields at ordinal plus one, and the readEntity methods read cursor columns at offset plus
 * ordinal, so all four must stay aligned. A DaoSession given to the constructor is kept and handed
 * to each entity greenDAO attaches.
 */
package com.sydato.persistence.guide;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "guidebook_poicategory".
 */
public class GuidePoiCategoryDao extends AbstractDao<GuidePoiCategory, Long> {

    /**
     * createTable and dropTable repeat this literal instead of using the constant, so a rename
     * must change all three.
     */
    public static final String TABLENAME = "guidebook_poicategory";

    /**
     * Properties of entity GuidePoiCategory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, field name, primary-key flag and column name.
         * Column names can differ from field names; for example, guideId is stored as guide_id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property GuideId = new Property(1, Integer.class, "guideId", false, "guide_id");
        public final static Property Name = new Property(2, String.class, "name", false, "name");
        public final static Property Description = new Property(3, String.class, "description", false, "description");
        public final static Property Image = new Property(4, String.class, "image", false, "image");
        public final static Property LastUpdated = new Property(5, String.class, "lastUpdated", false, "last_updated");
    };


    /**
     * Leaves daoSession null, so attachEntity hands each entity a null session.
     */
    public GuidePoiCategoryDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }

    public GuidePoiCategoryDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true, calling this on a database that already has the table does
        // nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // SQLite treats an INTEGER PRIMARY KEY column as the rowid alias, so inserting with id
        // left NULL makes SQLite choose the key.
        db.execSQL("CREATE TABLE " + constraint + "\"guidebook_poicategory\" (" + //
                "\"id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"guide_id\" INTEGER," + // 1: guideId
                "\"name\" TEXT," + // 2: name
                "\"description\" TEXT," + // 3: description
                "\"image\" TEXT," + // 4: image
                "\"last_updated\" TEXT);"); // 5: lastUpdated
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"guidebook_poicategory\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, GuidePoiCategory entity) {
        // Statements are reused across entities. Clearing first resets every parameter to NULL, so
        // a null field stores NULL rather than the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, which lets SQLite assign the key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer guideId = entity.getGuideId();
        if (guideId != null) {
            // The Integer is widened and bound with bindLong; readEntity narrows it back with
            // getInt.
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
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(5, image);
        }
 
        String lastUpdated = entity.getLastUpdated();
        if (lastUpdated != null) {
            stmt.bindString(6, lastUpdated);
        }
    }

    @Override
    protected final void attachEntity(GuidePoiCategory entity) {
        super.attachEntity(entity);
        // With the single-argument constructor, this passes a null session.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long getKey(GuidePoiCategory entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(GuidePoiCategory entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at offset plus ordinal 0; a NULL column yields null rather than a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
 
    /** @inheritdoc */
    @Override
    public GuidePoiCategory readEntity(Cursor cursor, int offset) {
        // Columns are read at offset plus each ordinal. With offset 6, as when this entity's
        // columns follow six others in a joined row, name comes from column 8. Each NULL column
        // becomes a null field.
        GuidePoiCategory entity = new GuidePoiCategory( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // guideId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // description
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // image
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // lastUpdated
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GuidePoiCategory entity, int offset) {
        // Fills an existing object using the same column mapping as the constructing overload, so
        // both must change together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGuideId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDescription(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setImage(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLastUpdated(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(GuidePoiCategory entity, long rowId) {
        // For an INTEGER PRIMARY KEY table, the rowId SQLite returns equals the id column, so
        // copying it back makes hasKey true.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, GuidePoiCategory entity) {
        // This overload targets Android's SQLiteStatement and must keep the same indexes and null
        // handling as the DatabaseStatement overload.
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
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(5, image);
        }
 
        String lastUpdated = entity.getLastUpdated();
        if (lastUpdated != null) {
            stmt.bindString(6, lastUpdated);
        }
    }

    /**
     * Set only by the two-argument constructor; attachEntity reads it.
     */
    private DaoSession daoSession;

}
