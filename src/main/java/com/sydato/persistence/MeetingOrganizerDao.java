/*
 * Maps MeetingOrganizer entities to the meeting_organizer SQLite table through greenDAO.
 * createTable and dropTable manage the schema. The two bindValues overloads copy an entity's nine
 * fields into an insert or update statement, and the two readEntity overloads rebuild an entity
 * from a cursor row. Column order is shared by the Properties ordinals, the CREATE TABLE
 * statement, the bind indexes (ordinal plus one) and the cursor offsets, so all four must change
 * together. After an insert, greenDAO passes the new row id to updateKeyAfterInsert, which stores
 * it as the entity's id.
 */
package com.sydato.persistence;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

public class MeetingOrganizerDao extends AbstractDao<MeetingOrganizer, Long> {

    public static final String TABLENAME = "meeting_organizer";

    /**
     * Column metadata for queries. Each Property's first argument is its ordinal, which is its
     * cursor offset and one less than its bind index; the last argument is the SQL column name.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MeetingId = new Property(1, Integer.class, "meetingId", false, "meeting_id");
        public final static Property OrganizerId = new Property(2, Integer.class, "organizerId", false, "organizer_id");
        public final static Property FirstName = new Property(3, String.class, "firstName", false, "first_name");
        public final static Property LastName = new Property(4, String.class, "lastName", false, "last_name");
        public final static Property Position = new Property(5, String.class, "position", false, "position");
        public final static Property Company = new Property(6, String.class, "company", false, "company");
        public final static Property AvatarUrl = new Property(7, String.class, "avatarUrl", false, "avatar_url");
        public final static Property OrganizerIdLegacy = new Property(8, String.class, "organizerIdLegacy", false, "organizer_id_legacy");
    }

    /**
     * Stays null when the one-argument constructor is used, so attachEntity then hands entities a
     * null session.
     */
    private DaoSession daoSession;

    public MeetingOrganizerDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public MeetingOrganizerDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing schema does nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is an INTEGER PRIMARY KEY, so it is SQLite's row id; AUTOINCREMENT keeps the ids of
        // deleted rows from being handed out again.
        db.execSQL("CREATE TABLE " + constraint + "\"meeting_organizer\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"meeting_id\" INTEGER," + // 1: meetingId
                "\"organizer_id\" INTEGER," + // 2: organizerId
                "\"first_name\" TEXT," + // 3: firstName
                "\"last_name\" TEXT," + // 4: lastName
                "\"position\" TEXT," + // 5: position
                "\"company\" TEXT," + // 6: company
                "\"avatar_url\" TEXT," + // 7: avatarUrl
                "\"organizer_id_legacy\" TEXT);"); // 8: organizerIdLegacy
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // ifExists adds IF EXISTS, so dropping a table that is not there does not fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"meeting_organizer\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MeetingOrganizer entity) {
        // The statement is reused, so clearing first matters: a field that is null now is simply
        // not bound, and without the clear it would keep the previous entity's value instead of
        // becoming NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id is left unbound, so the column gets NULL and SQLite assigns the next row
            // id.
            stmt.bindLong(1, id);
        }
 
        Integer meetingId = entity.getMeetingId();
        if (meetingId != null) {
            stmt.bindLong(2, meetingId);
        }
 
        Integer organizerId = entity.getOrganizerId();
        if (organizerId != null) {
            stmt.bindLong(3, organizerId);
        }
 
        String firstName = entity.getFirstName();
        if (firstName != null) {
            stmt.bindString(4, firstName);
        }
 
        String lastName = entity.getLastName();
        if (lastName != null) {
            stmt.bindString(5, lastName);
        }
 
        String position = entity.getPosition();
        if (position != null) {
            stmt.bindString(6, position);
        }
 
        String company = entity.getCompany();
        if (company != null) {
            stmt.bindString(7, company);
        }
 
        String avatarUrl = entity.getAvatarUrl();
        if (avatarUrl != null) {
            stmt.bindString(8, avatarUrl);
        }
 
        String organizerIdLegacy = entity.getOrganizerIdLegacy();
        if (organizerIdLegacy != null) {
            stmt.bindString(9, organizerIdLegacy);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MeetingOrganizer entity) {
        // Same bindings as the SQLiteStatement overload, made against greenDAO's statement
        // wrapper; the two must keep identical indexes and null handling.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer meetingId = entity.getMeetingId();
        if (meetingId != null) {
            stmt.bindLong(2, meetingId);
        }
 
        Integer organizerId = entity.getOrganizerId();
        if (organizerId != null) {
            stmt.bindLong(3, organizerId);
        }
 
        String firstName = entity.getFirstName();
        if (firstName != null) {
            stmt.bindString(4, firstName);
        }
 
        String lastName = entity.getLastName();
        if (lastName != null) {
            stmt.bindString(5, lastName);
        }
 
        String position = entity.getPosition();
        if (position != null) {
            stmt.bindString(6, position);
        }
 
        String company = entity.getCompany();
        if (company != null) {
            stmt.bindString(7, company);
        }
 
        String avatarUrl = entity.getAvatarUrl();
        if (avatarUrl != null) {
            stmt.bindString(8, avatarUrl);
        }
 
        String organizerIdLegacy = entity.getOrganizerIdLegacy();
        if (organizerIdLegacy != null) {
            stmt.bindString(9, organizerIdLegacy);
        }
    }

    @Override
    protected final void attachEntity(MeetingOrganizer entity) {
        super.attachEntity(entity);
        // Gives the entity the session captured by the two-argument constructor once greenDAO has
        // attached it to this DAO.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long getKey(MeetingOrganizer entity) {
        // Tolerates a null entity, unlike hasKey, which dereferences it.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(MeetingOrganizer entity) {
        // A null id means the entity has not been inserted yet.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update existing rows of this entity.
        return true;
    }
    
    @Override
    public MeetingOrganizer readEntity(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor, so with offset 3 the id
        // is read from column 3 and organizerIdLegacy from column 11. Each NULL column becomes a
        // null field, not 0 or an empty string.
        MeetingOrganizer entity = new MeetingOrganizer( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // meetingId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // organizerId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // firstName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // lastName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // position
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // company
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // avatarUrl
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // organizerIdLegacy
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MeetingOrganizer entity, int offset) {
        // Overwrites every field of an existing instance, null included, using the same offsets as
        // the constructing readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMeetingId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setOrganizerId(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setFirstName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLastName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPosition(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCompany(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAvatarUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setOrganizerIdLegacy(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(MeetingOrganizer entity, long rowId) {
        // Because _id is the row id, the rowId from the insert is the new primary key. For
        // example, the first insert into a fresh table yields 1, which is stored on the entity and
        // returned as its key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset and returns null for a NULL _id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
    
}
