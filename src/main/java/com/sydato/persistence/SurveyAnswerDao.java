/*
 * Maps SurveyAnswer objects to rows of the survey_answers SQLite table through greenDAO's
 * AbstractDao, keyed by the Long id. The Properties ordinals, the column list in createTable, the
 * bind indexes in bindValues and the cursor offsets in readEntity all describe the same eight
 * columns in the same order, so a column change must touch all four. Writes go through bindValues
 * and reads go through readKey and readEntity. Each entity passing through attachEntity receives
 * the session given to the constructor, so its own delete, update and refresh work.
 */
package com.sydato.persistence;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/** 
 * DAO for table "survey_answers".
*/
public class SurveyAnswerDao extends AbstractDao<SurveyAnswer, Long> {

    public static final String TABLENAME = "survey_answers";

    /**
     * Properties of entity SurveyAnswer.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The ordinal is the column's position within a row, and the last argument is the SQL
         * column name. The questionUUID field is stored in the column question_uid, so queries
         * should use these constants rather than field names.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property SurveyId = new Property(1, Integer.class, "surveyId", false, "survey_id");
        public final static Property SurveyVersion = new Property(2, Integer.class, "surveyVersion", false, "survey_version");
        public final static Property QuestionUUID = new Property(3, String.class, "questionUUID", false, "question_uid");
        public final static Property ContentType = new Property(4, String.class, "contentType", false, "content_type");
        public final static Property ObjectId = new Property(5, Integer.class, "objectId", false, "object_id");
        public final static Property QuestionType = new Property(6, String.class, "questionType", false, "question_type");
        public final static Property Answer = new Property(7, String.class, "answer", false, "answer");
    };

    /**
     * Kept only so attachEntity can hand it to each entity. It stays null with the one-argument
     * constructor, and entities attached through that DAO then remain detached.
     */
    private DaoSession daoSession;


    public SurveyAnswerDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public SurveyAnswerDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The id column is INTEGER PRIMARY KEY, which makes it the SQLite rowid alias, so
        // inserting a NULL id makes SQLite assign the next key. With ifNotExists false, the
        // statement fails if the table already exists.
        db.execSQL("CREATE TABLE " + constraint + "\"survey_answers\" (" + //
                "\"id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"survey_id\" INTEGER," + // 1: surveyId
                "\"survey_version\" INTEGER," + // 2: surveyVersion
                "\"question_uid\" TEXT," + // 3: questionUUID
                "\"content_type\" TEXT," + // 4: contentType
                "\"object_id\" INTEGER," + // 5: objectId
                "\"question_type\" TEXT," + // 6: questionType
                "\"answer\" TEXT);"); // 7: answer
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"survey_answers\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, SurveyAnswer entity) {
        // Statements are reused across entities, so old values are cleared first. A null field is
        // then skipped, which leaves its parameter unbound, and SQLite reads an unbound parameter
        // as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Parameter indexes run from 1 to 8 in the createTable column order, one above each
            // Property ordinal.
            stmt.bindLong(1, id);
        }
 
        Integer surveyId = entity.getSurveyId();
        if (surveyId != null) {
            // Integer values are widened to long for binding. For example, a surveyId of 42 is
            // bound as 42 and read back through getInt in readEntity.
            stmt.bindLong(2, surveyId);
        }
 
        Integer surveyVersion = entity.getSurveyVersion();
        if (surveyVersion != null) {
            stmt.bindLong(3, surveyVersion);
        }
 
        String questionUUID = entity.getQuestionUUID();
        if (questionUUID != null) {
            stmt.bindString(4, questionUUID);
        }
 
        String contentType = entity.getContentType();
        if (contentType != null) {
            stmt.bindString(5, contentType);
        }
 
        Integer objectId = entity.getObjectId();
        if (objectId != null) {
            stmt.bindLong(6, objectId);
        }
 
        String questionType = entity.getQuestionType();
        if (questionType != null) {
            stmt.bindString(7, questionType);
        }
 
        String answer = entity.getAnswer();
        if (answer != null) {
            stmt.bindString(8, answer);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SurveyAnswer entity) {
        // Performs the same binding as the DatabaseStatement overload above, for the plain Android
        // statement type. Both overloads must use the same indexes.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer surveyId = entity.getSurveyId();
        if (surveyId != null) {
            stmt.bindLong(2, surveyId);
        }
 
        Integer surveyVersion = entity.getSurveyVersion();
        if (surveyVersion != null) {
            stmt.bindLong(3, surveyVersion);
        }
 
        String questionUUID = entity.getQuestionUUID();
        if (questionUUID != null) {
            stmt.bindString(4, questionUUID);
        }
 
        String contentType = entity.getContentType();
        if (contentType != null) {
            stmt.bindString(5, contentType);
        }
 
        Integer objectId = entity.getObjectId();
        if (objectId != null) {
            stmt.bindLong(6, objectId);
        }
 
        String questionType = entity.getQuestionType();
        if (questionType != null) {
            stmt.bindString(7, questionType);
        }
 
        String answer = entity.getAnswer();
        if (answer != null) {
            stmt.bindString(8, answer);
        }
    }

    @Override
    protected final void attachEntity(SurveyAnswer entity) {
        // The superclass step runs first. The entity then receives this DAO's session, so its
        // delete, update and refresh calls reach this DAO.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset is the index of this entity's first column in the cursor row, which lets rows
        // with other columns in front be read. The key is the column at offset+0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SurveyAnswer readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull before the typed getter is called, so NULL columns
        // come back as null fields. The argument order must match the SurveyAnswer constructor.
        SurveyAnswer entity = new SurveyAnswer( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // surveyId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // surveyVersion
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // questionUUID
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // contentType
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // objectId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // questionType
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // answer
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SurveyAnswer entity, int offset) {
        // Refills an existing instance in place, using the same offsets and null checks. Every
        // field is overwritten, including id.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSurveyId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setSurveyVersion(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setQuestionUUID(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setContentType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setObjectId(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setQuestionType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAnswer(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(SurveyAnswer entity, long rowId) {
        // greenDAO calls this after an insert with the new row id, so the entity's id is non-null
        // from then on.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SurveyAnswer entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(SurveyAnswer entity) {
        // Unlike getKey, this dereferences the entity, so the argument must be non-null. It
        // returns false while id is still null.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
