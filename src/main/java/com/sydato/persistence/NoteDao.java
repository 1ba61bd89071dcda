/*
 * Maps Note objects to rows of the notes table through greenDAO. createTable and dropTable manage
 * the schema, the bindValues overloads copy a note's six fields into a statement, and the
 * readEntity methods build or refill a note from a cursor. One column order is shared by the
 * schema, the Properties indexes, the bind positions and the cursor offsets, from row_id at 0 to
 * edited at 5. The key is the numeric rowId, not the text id.
 */
package com.sydato.persistence;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

public class NoteDao extends AbstractDao<Note, Long> {

    public static final String TABLENAME = "notes";

    /**
     * Query handles for each column. The first argument is the column index that the cursor reads
     * below also use, and only RowId is flagged as the primary key.
     */
    public static class Properties {
        public final static Property RowId = new Property(0, Long.class, "rowId", true, "row_id");
        public final static Property Id = new Property(1, String.class, "id", false, "id");
        public final static Property Type = new Property(2, Integer.class, "type", false, "type");
        public final static Property Content = new Property(3, String.class, "content", false, "content");
        public final static Property GuideId = new Property(4, Integer.class, "guideId", false, "guide_id");
        public final static Property Edited = new Property(5, Long.class, "edited", false, "edited");
    }

    /**
     * The session handed to each note this DAO attaches. It stays null when the single-argument
     * constructor is used.
     */
    private DaoSession daoSession;

    public NoteDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }

    public NoteDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS " : "";
        // SQLite treats a column declared INTEGER PRIMARY KEY as the table's rowid, so an insert
        // with no rowId gets a fresh number, which updateKeyAfterInsert writes back. No column is
        // NOT NULL, which matches the null checks in bindValues.
        db.execSQL("CREATE TABLE " + constraint + "\"notes\" (" +
                "\"row_id\" INTEGER PRIMARY KEY ," + // 0: rowId
                "\"id\" TEXT," + // 1: id
                "\"type\" INTEGER," + // 2: type
                "\"content\" TEXT," + // 3: content
                "\"guide_id\" INTEGER," + // 4: guideId
                "\"edited\" INTEGER);"); // 5: edited
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"notes\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Note entity) {
        // A null field is skipped rather than bound, so clearing first is what makes it go in as
        // SQL NULL instead of keeping a value bound earlier.
        stmt.clearBindings();

        Long rowId = entity.getRowId();
        if (rowId != null) {
            // Bind positions are 1-based, so each one is the Properties index plus one: rowId is 1
            // and edited is 6.
            stmt.bindLong(1, rowId);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(3, type);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
 
        Integer guideId = entity.getGuideId();
        if (guideId != null) {
            stmt.bindLong(5, guideId);
        }
 
        Long edited = entity.getEdited();
        if (edited != null) {
            stmt.bindLong(6, edited);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Note entity) {
        // Binds the same way as the DatabaseStatement overload, but for the platform statement
        // type. The two must change together with createTable and readEntity.
        stmt.clearBindings();
 
        Long rowId = entity.getRowId();
        if (rowId != null) {
            stmt.bindLong(1, rowId);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(3, type);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
 
        Integer guideId = entity.getGuideId();
        if (guideId != null) {
            stmt.bindLong(5, guideId);
        }
 
        Long edited = entity.getEdited();
        if (edited != null) {
            stmt.bindLong(6, edited);
        }
    }

    @Override
    protected final void attachEntity(Note entity) {
        super.attachEntity(entity);
        // Passes this DAO's session to the entity once the base class has attached it.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets the same read work when the note's columns do not start at column 0. For
        // example, offset 3 reads row_id from column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
    
    /** @inheritdoc */
    @Override
    public Note readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first, so a NULL comes back as a null wrapper rather
        // than as 0 from getLong or getInt.
        Note entity = new Note( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // rowId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // content
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // guideId
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // edited
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Note entity, int offset) {
        // Refills an existing note in place using the same column order, overwriting every field,
        // rowId included.
        entity.setRowId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGuideId(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setEdited(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Note entity, long rowId) {
        // rowId is the new row's SQLite row id. Storing it lets later updates and deletes of this
        // same object find the row.
        entity.setRowId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Note entity) {
        if(entity != null) {
            return entity.getRowId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Note entity) {
        // Unlike getKey, this has no null check, so the entity must not be null.
        return entity.getRowId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
