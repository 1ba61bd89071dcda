/*
 * Maps GuideMenuItem objects to rows of the guidebook_menuitem SQLite table through greenDAO's
 * AbstractDao. createTable and dropTable manage the schema, bindValues copies entity fields into
 * statement parameters for writes, and readKey and the two readEntity methods turn cursor rows
 * back into entities. All of these share one column order: the SQL in createTable, the bind
 * indexes (position plus one), the cursor offsets and the Properties ordinals must stay aligned,
 * so adding or reordering a column means changing every one of them. Entities this DAO attaches
 * receive its session so they can act on their own rows.
 */
package com.sydato.persistence.guide;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "guidebook_menuitem".
*/
public class GuideMenuItemDao extends org.greenrobot.greendao.AbstractDao<GuideMenuItem, Long> {

    /**
     * The same name is written out literally in createTable and dropTable, so changing it here
     * alone does not change the table those methods touch.
     */
    public static final String TABLENAME = "guidebook_menuitem";

    /**
     * Session passed to each entity in attachEntity; it stays null when the DAO is built with the
     * config-only constructor.
     */
    private DaoSession daoSession;


    public GuideMenuItemDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    /**
     * Keeps the session so attachEntity can hand it to every entity this DAO attaches.
     */
    public GuideMenuItemDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // id is declared INTEGER PRIMARY KEY, which SQLite treats as the rowid, so an insert with
        // a NULL id gets a key chosen by SQLite; every other column is nullable with no default.
        db.execSQL("CREATE TABLE " + constraint + "\"guidebook_menuitem\" (" + //
                "\"id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"parent_id\" INTEGER," + // 1: parentId
                "\"guide_id\" INTEGER," + // 2: guideId
                "\"name\" TEXT," + // 3: name
                "\"purpose\" TEXT," + // 4: purpose
                "\"image\" TEXT," + // 5: image
                "\"url\" TEXT," + // 6: url
                "\"rank\" INTEGER," + // 7: rank
                "\"last_updated\" TEXT," + // 8: lastUpdated
                "\"display_options\" TEXT);"); // 9: displayOptions
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // Without ifExists, dropping a table that is not there raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"guidebook_menuitem\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GuideMenuItem entity) {
        // Null fields are skipped rather than bound, so clearing first resets every parameter to
        // NULL; without it a reused statement would keep the previous entity's value for a field
        // that is now null. Column position n binds at index n + 1.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer parentId = entity.getParentId();
        if (parentId != null) {
            // Integer fields are widened to long for binding and narrowed back with getInt when
            // read.
            stmt.bindLong(2, parentId);
        }
 
        Integer guideId = entity.getGuideId();
        if (guideId != null) {
            stmt.bindLong(3, guideId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String purpose = entity.getPurpose();
        if (purpose != null) {
            stmt.bindString(5, purpose);
        }
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(6, image);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(7, url);
        }
 
        Integer rank = entity.getRank();
        if (rank != null) {
            stmt.bindLong(8, rank);
        }
 
        String lastUpdated = entity.getLastUpdated();
        if (lastUpdated != null) {
            stmt.bindString(9, lastUpdated);
        }
 
        String displayOptions = entity.getDisplayOptions();
        if (displayOptions != null) {
            stmt.bindString(10, displayOptions);
        }
    }

    @Override
    protected final void attachEntity(GuideMenuItem entity) {
        // The base attach step runs first, then the entity gets the session so its own delete,
        // update and refresh can reach the DAO.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long getKey(GuideMenuItem entity) {
        // A null entity yields a null key here rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override 
    public boolean hasKey(GuideMenuItem entity) {
        // Expects a non-null entity, unlike getKey; a null id counts as having no key.
        return entity.getId() != null;
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so the key sits at offset
        // + 0; a NULL column gives null, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GuideMenuItem readEntity(Cursor cursor, int offset) {
        // Reads ten consecutive columns starting at offset: with offset 4, id comes from column 4
        // and displayOptions from column 13. Each NULL column maps to a null field, never to 0 or
        // an empty string, and the argument order must match the constructor's parameter order.
        GuideMenuItem entity = new GuideMenuItem( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // parentId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // guideId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // purpose
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // image
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // url
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // rank
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // lastUpdated
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // displayOptions
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, GuideMenuItem entity, int offset) {
        // Overwrites every field of an existing instance from the same ten columns; a NULL column
        // sets the field to null, clearing any earlier value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setParentId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setGuideId(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPurpose(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setImage(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setRank(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setLastUpdated(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setDisplayOptions(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(GuideMenuItem entity, long rowId) {
        // For an INTEGER PRIMARY KEY column the row id equals id, so after this the entity carries
        // its stored key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    protected final void bindValues(SQLiteStatement stmt, GuideMenuItem entity) {
        // Same bindings as the DatabaseStatement variant above, but for Android's SQLiteStatement;
        // change both together or the two write paths will store different columns.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindLong(2, parentId);
        }
 
        Integer guideId = entity.getGuideId();
        if (guideId != null) {
            stmt.bindLong(3, guideId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String purpose = entity.getPurpose();
        if (purpose != null) {
            stmt.bindString(5, purpose);
        }
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(6, image);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(7, url);
        }
 
        Integer rank = entity.getRank();
        if (rank != null) {
            stmt.bindLong(8, rank);
        }
 
        String lastUpdated = entity.getLastUpdated();
        if (lastUpdated != null) {
            stmt.bindString(9, lastUpdated);
        }
 
        String displayOptions = entity.getDisplayOptions();
        if (displayOptions != null) {
            stmt.bindString(10, displayOptions);
        }
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets update write changes to existing rows through this DAO.
        return true;
    }
    
    /**
     * Properties of entity GuideMenuItem.
    */
    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, field name, primary-key flag and column name;
         * the ordinal equals the cursor offset, and only Id is flagged as primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property ParentId = new Property(1, Integer.class, "parentId", false, "parent_id");
        public final static Property GuideId = new Property(2, Integer.class, "guideId", false, "guide_id");
        public final static Property Name = new Property(3, String.class, "name", false, "name");
        public final static Property Purpose = new Property(4, String.class, "purpose", false, "purpose");
        public final static Property Image = new Property(5, String.class, "image", false, "image");
        public final static Property Url = new Property(6, String.class, "url", false, "url");
        public final static Property Rank = new Property(7, Integer.class, "rank", false, "rank");
        public final static Property LastUpdated = new Property(8, String.class, "lastUpdated", false, "last_updated");
        public final static Property DisplayOptions = new Property(9, String.class, "displayOptions", false, "display_options");
    }

}
