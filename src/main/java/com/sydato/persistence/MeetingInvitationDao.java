/*
 * Maps MeetingInvitation objects to rows of the meeting_invitation SQLite table and back, as
 * greenDAO's AbstractDao requires. Properties gives each of the thirteen columns an ordinal.
 * createTable lays the columns out in that order, bindValues writes them to statement slots at
 * ordinal plus one, and readEntity reads them from cursor positions at offset plus ordinal, so
 * these three must change together. After an insert, updateKeyAfterInsert copies the SQLite row id
 * into the entity. attachEntity hands the session to each entity this DAO attaches, so that
 * entity's own delete, refresh and update calls work.
 */
package com.sydato.persistence;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/** 
 * DAO for table "meeting_invitation".
*/
public class MeetingInvitationDao extends AbstractDao<MeetingInvitation, Long> {

    /**
     * Same name as in the CREATE TABLE and DROP TABLE statements below; renaming the table means
     * changing all three.
     */
    public static final String TABLENAME = "meeting_invitation";

    /**
     * Properties of entity MeetingInvitation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the ordinal that fixes the column's cursor position and
         * bind slot. Id is the only property flagged true as primary key, matching the INTEGER
         * PRIMARY KEY column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property MeetingId = new Property(1, Integer.class, "meetingId", false, "meeting_id");
        public final static Property Status = new Property(2, String.class, "status", false, "status");
        public final static Property GuestId = new Property(3, Integer.class, "guestId", false, "guest_id");
        public final static Property GuestFirstName = new Property(4, String.class, "guestFirstName", false, "guest_first_name");
        public final static Property GuestLastName = new Property(5, String.class, "guestLastName", false, "guest_last_name");
        public final static Property GuestPosition = new Property(6, String.class, "guestPosition", false, "guest_position");
        public final static Property GuestCompany = new Property(7, String.class, "guestCompany", false, "guest_company");
        public final static Property GuestAvatarUrl = new Property(8, String.class, "guestAvatarUrl", false, "guest_avatar_url");
        public final static Property GuideId = new Property(9, Integer.class, "guideId", false, "guide_id");
        public final static Property LastUpdated = new Property(10, Long.class, "lastUpdated", false, "last_updated");
        public final static Property CreatedAt = new Property(11, Long.class, "createdAt", false, "created_at");
        public final static Property GuestIdLegacy = new Property(12, String.class, "guestIdLegacy", false, "guest_id_legacy");
    }

    /**
     * Kept only to pass on to entities in attachEntity. It stays null when the one-argument
     * constructor is used, so entities attached by such a DAO get a null session and remain
     * detached.
     */
    private DaoSession daoSession;


    public MeetingInvitationDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public MeetingInvitationDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS
        // "meeting_invitation" (...), so running it on a database that already has the table does
        // nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"meeting_invitation\" (" + //
                "\"id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"meeting_id\" INTEGER," + // 1: meetingId
                "\"status\" TEXT," + // 2: status
                "\"guest_id\" INTEGER," + // 3: guestId
                "\"guest_first_name\" TEXT," + // 4: guestFirstName
                "\"guest_last_name\" TEXT," + // 5: guestLastName
                "\"guest_position\" TEXT," + // 6: guestPosition
                "\"guest_company\" TEXT," + // 7: guestCompany
                "\"guest_avatar_url\" TEXT," + // 8: guestAvatarUrl
                "\"guide_id\" INTEGER," + // 9: guideId
                "\"last_updated\" INTEGER," + // 10: lastUpdated
                "\"created_at\" INTEGER," + // 11: createdAt
                "\"guest_id_legacy\" TEXT);"); // 12: guestIdLegacy
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists false this gives DROP TABLE "meeting_invitation", which fails if the table
        // is absent; true adds IF EXISTS so the call is harmless then.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"meeting_invitation\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MeetingInvitation entity) {
        // Statements can be reused between entities, and SQLite keeps earlier bindings until they
        // are cleared. Clearing first makes every null field below, which is skipped, go in as
        // NULL rather than as the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind slots are 1-based, so each column's slot is its Property ordinal plus one: id,
            // ordinal 0, binds to slot 1, and guestIdLegacy, ordinal 12, binds to slot 13.
            stmt.bindLong(1, id);
        }
 
        Integer meetingId = entity.getMeetingId();
        if (meetingId != null) {
            // Integer fields bind through bindLong; the int widens to long here, and readEntity
            // narrows it back with getInt.
            stmt.bindLong(2, meetingId);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(3, status);
        }
 
        Integer guestId = entity.getGuestId();
        if (guestId != null) {
            stmt.bindLong(4, guestId);
        }
 
        String guestFirstName = entity.getGuestFirstName();
        if (guestFirstName != null) {
            stmt.bindString(5, guestFirstName);
        }
 
        String guestLastName = entity.getGuestLastName();
        if (guestLastName != null) {
            stmt.bindString(6, guestLastName);
        }
 
        String guestPosition = entity.getGuestPosition();
        if (guestPosition != null) {
            stmt.bindString(7, guestPosition);
        }
 
        String guestCompany = entity.getGuestCompany();
        if (guestCompany != null) {
            stmt.bindString(8, guestCompany);
        }
 
        String guestAvatarUrl = entity.getGuestAvatarUrl();
        if (guestAvatarUrl != null) {
            stmt.bindString(9, guestAvatarUrl);
        }
 
        Integer guideId = entity.getGuideId();
        if (guideId != null) {
            stmt.bindLong(10, guideId);
        }
 
        Long lastUpdated = entity.getLastUpdated();
        if (lastUpdated != null) {
            stmt.bindLong(11, lastUpdated);
        }
 
        Long createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            stmt.bindLong(12, createdAt);
        }
 
        String guestIdLegacy = entity.getGuestIdLegacy();
        if (guestIdLegacy != null) {
            stmt.bindString(13, guestIdLegacy);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MeetingInvitation entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer meetingId = entity.getMeetingId();
        if (meetingId != null) {
            stmt.bindLong(2, meetingId);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(3, status);
        }
 
        Integer guestId = entity.getGuestId();
        if (guestId != null) {
            stmt.bindLong(4, guestId);
        }
 
        String guestFirstName = entity.getGuestFirstName();
        if (guestFirstName != null) {
            stmt.bindString(5, guestFirstName);
        }
 
        String guestLastName = entity.getGuestLastName();
        if (guestLastName != null) {
            stmt.bindString(6, guestLastName);
        }
 
        String guestPosition = entity.getGuestPosition();
        if (guestPosition != null) {
            stmt.bindString(7, guestPosition);
        }
 
        String guestCompany = entity.getGuestCompany();
        if (guestCompany != null) {
            stmt.bindString(8, guestCompany);
        }
 
        String guestAvatarUrl = entity.getGuestAvatarUrl();
        if (guestAvatarUrl != null) {
            stmt.bindString(9, guestAvatarUrl);
        }
 
        Integer guideId = entity.getGuideId();
        if (guideId != null) {
            stmt.bindLong(10, guideId);
        }
 
        Long lastUpdated = entity.getLastUpdated();
        if (lastUpdated != null) {
            stmt.bindLong(11, lastUpdated);
        }
 
        Long createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            stmt.bindLong(12, createdAt);
        }
 
        String guestIdLegacy = entity.getGuestIdLegacy();
        if (guestIdLegacy != null) {
            stmt.bindString(13, guestIdLegacy);
        }
    }

    @Override
    protected final void attachEntity(MeetingInvitation entity) {
        // Runs when the DAO attaches an entity it has loaded or saved. Giving the entity the
        // session is what lets its delete, refresh and update reach this DAO.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // isNull is checked first so that a NULL id becomes null instead of whatever number
        // getLong would report for it.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public MeetingInvitation readEntity(Cursor cursor, int offset) {
        // Values are read by position, at offset plus ordinal. The offset lets this row's columns
        // start later in a cursor that carries other columns first: with offset 5, status is read
        // from cursor column 7.
        MeetingInvitation entity = new MeetingInvitation( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // meetingId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // status
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // guestId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // guestFirstName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // guestLastName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // guestPosition
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // guestCompany
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // guestAvatarUrl
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // guideId
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // lastUpdated
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // createdAt
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12) // guestIdLegacy
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MeetingInvitation entity, int offset) {
        // Refills an existing object in place instead of building a new one, so the caller keeps
        // the same instance, as refresh needs. The positions match the constructor-based
        // readEntity above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMeetingId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setStatus(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGuestId(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setGuestFirstName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setGuestLastName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setGuestPosition(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setGuestCompany(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setGuestAvatarUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setGuideId(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setLastUpdated(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setCreatedAt(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setGuestIdLegacy(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(MeetingInvitation entity, long rowId) {
        // rowId is the SQLite row id of the new row. Because id is the INTEGER PRIMARY KEY column,
        // it equals the stored id, so storing it lets later update and delete calls find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MeetingInvitation entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MeetingInvitation entity) {
        // This expects a non-null entity: unlike getKey, a null argument throws
        // NullPointerException here.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows AbstractDao to run updates against this table's rows.
        return true;
    }
    
}
