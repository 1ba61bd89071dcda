/*
 * Maps GuideEvent objects to rows of the guidebook_event SQLite table for greenDAO's AbstractDao,
 * which calls these methods when it writes, reads and keys entities. Each of the 24 columns has
 * one fixed position. That position is shared by the Properties ordinals, the CREATE TABLE column
 * order, the bindValues index (position plus one) and the cursor offset in readEntity, so a column
 * that is added or moved must change in all of them together. Booleans are stored as INTEGER 1 or
 * 0, and any null field becomes SQL NULL. The DaoSession given at construction is handed to every
 * entity the base class attaches.
 */
package com.sydato.persistence.guide;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

public class GuideEventDao extends AbstractDao<GuideEvent, Long> {

    /**
     * Table name the base DAO uses. createTable and dropTable spell the same name out in their
     * SQL, so a rename must touch all three places.
     */
    public static final String TABLENAME = "guidebook_event";

    /**
     * Session handed to each attached entity in attachEntity. It stays null when the one-argument
     * constructor is used, and entities then receive null.
     */
    private DaoSession daoSession;


    /**
     * Query handles for each column. The first argument is the column position, the third the Java
     * field, the fourth flags the primary key and the last is the column name in SQL. Several
     * column names differ from the field names (allowAdd is stored in addToSchedule,
     * registrationRequired in require_login, quickInfo in cog_details), so queries built from
     * these constants reach the right columns where SQL written by hand with field names would
     * not.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property GuideId = new Property(1, Integer.class, "guideId", false, "guide_id");
        public final static Property ImportId = new Property(2, String.class, "importId", false, "import_id");
        public final static Property Name = new Property(3, String.class, "name", false, "name");
        public final static Property Description = new Property(4, String.class, "description", false, "description");
        public final static Property ImageString = new Property(5, String.class, "imageString", false, "image");
        public final static Property AllowRating = new Property(6, Boolean.class, "allowRating", false, "allowRating");
        public final static Property AllowAdd = new Property(7, Boolean.class, "allowAdd", false, "addToSchedule");
        public final static Property Deleted = new Property(8, Boolean.class, "deleted", false, "deleted");
        public final static Property LastUpdatedString = new Property(9, String.class, "lastUpdatedString", false, "last_updated");
        public final static Property LocationString = new Property(10, String.class, "locationString", false, "locations");
        public final static Property LinkString = new Property(11, String.class, "linkString", false, "links");
        public final static Property SessionDiscussionPostingDisabled = new Property(12, Boolean.class, "sessionDiscussionPostingDisabled", false, "session_discussion_posting_disabled");
        public final static Property GuideZonedStartTimeString = new Property(13, String.class, "guideZonedStartTimeString", false, "startTime");
        public final static Property GuideZonedEndTimeString = new Property(14, String.class, "guideZonedEndTimeString", false, "endTime");
        public final static Property Tracks = new Property(15, String.class, "tracks", false, "tracks");
        public final static Property Rank = new Property(16, Integer.class, "rank", false, "rank");
        public final static Property AllDay = new Property(17, Boolean.class, "allDay", false, "allday");
        public final static Property MaxCapacity = new Property(18, Integer.class, "maxCapacity", false, "max_capacity");
        public final static Property RegisteredAttendees = new Property(19, Integer.class, "registeredAttendees", false, "registered_attendees");
        public final static Property Waitlist = new Property(20, Boolean.class, "waitlist", false, "waitlist");
        public final static Property RegistrationRequired = new Property(21, Boolean.class, "registrationRequired", false, "require_login");
        public final static Property LocalRegistrationStartTimeString = new Property(22, String.class, "localRegistrationStartTimeString", false, "registration_start_date");
        public final static Property QuickInfo = new Property(23, String.class, "quickInfo", false, "cog_details");
    }


    /**
     * Leaves daoSession null, so attachEntity passes null to every entity.
     */
    public GuideEventDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    /**
     * Keeps the session so that attachEntity can give it to each entity the base class attaches.
     */
    public GuideEventDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement succeeds on a database that already holds the table
        // instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The id column is INTEGER PRIMARY KEY, which SQLite treats as the rowid, so an insert
        // with a null id gets a key assigned. Every other column accepts NULL, which matches the
        // binds that bindValues skips.
        db.execSQL("CREATE TABLE " + constraint + "\"guidebook_event\" (" + //
                "\"id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"guide_id\" INTEGER," + // 1: guideId
                "\"import_id\" TEXT," + // 2: importId
                "\"name\" TEXT," + // 3: name
                "\"description\" TEXT," + // 4: description
                "\"image\" TEXT," + // 5: imageString
                "\"allowRating\" INTEGER," + // 6: allowRating
                "\"addToSchedule\" INTEGER," + // 7: allowAdd
                "\"deleted\" INTEGER," + // 8: deleted
                "\"last_updated\" TEXT," + // 9: lastUpdatedString
                "\"locations\" TEXT," + // 10: locationString
                "\"links\" TEXT," + // 11: linkString
                "\"session_discussion_posting_disabled\" INTEGER," + // 12: sessionDiscussionPostingDisabled
                "\"startTime\" TEXT," + // 13: guideZonedStartTimeString
                "\"endTime\" TEXT," + // 14: guideZonedEndTimeString
                "\"tracks\" TEXT," + // 15: tracks
                "\"rank\" INTEGER," + // 16: rank
                "\"allday\" INTEGER," + // 17: allDay
                "\"max_capacity\" INTEGER," + // 18: maxCapacity
                "\"registered_attendees\" INTEGER," + // 19: registeredAttendees
                "\"waitlist\" INTEGER," + // 20: waitlist
                "\"require_login\" INTEGER," + // 21: registrationRequired
                "\"registration_start_date\" TEXT," + // 22: localRegistrationStartTimeString
                "\"cog_details\" TEXT);"); // 23: quickInfo
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists true, the drop does nothing when the table is absent instead of raising an
        // error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"guidebook_event\"";
        db.execSQL(sql);
    }

    @Override
    protected final void attachEntity(GuideEvent entity) {
        super.attachEntity(entity);
        // Runs after the base class has registered the entity, so the entity holds the same
        // session this DAO was built with.
        entity.__setDaoSession(daoSession);
    }

    /**
     * Fills an Android compiled statement in column order. Each bind index is the Properties
     * ordinal plus one because SQLite parameters start at 1, e.g. Id (ordinal 0) binds at 1 and
     * QuickInfo (ordinal 23) binds at 24.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, GuideEvent entity) {
        // A statement can be reused for several entities, and null fields bind nothing. Clearing
        // first makes those parameters NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id is left unbound, so SQLite assigns the rowid on insert.
            stmt.bindLong(1, id);
        }
 
        Integer guideId = entity.getGuideId();
        if (guideId != null) {
            // Integer values widen to long for binding; readEntity narrows them back with getInt.
            stmt.bindLong(2, guideId);
        }
 
        String importId = entity.getImportId();
        if (importId != null) {
            stmt.bindString(3, importId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(5, description);
        }
 
        String imageString = entity.getImageString();
        if (imageString != null) {
            stmt.bindString(6, imageString);
        }
 
        Boolean allowRating = entity.getAllowRating();
        if (allowRating != null) {
            // True is stored as 1 and false as 0, while null stays NULL, so each Boolean column
            // holds three states.
            stmt.bindLong(7, allowRating ? 1L: 0L);
        }
 
        Boolean allowAdd = entity.getAllowAdd();
        if (allowAdd != null) {
            stmt.bindLong(8, allowAdd ? 1L: 0L);
        }
 
        Boolean deleted = entity.getDeleted();
        if (deleted != null) {
            stmt.bindLong(9, deleted ? 1L: 0L);
        }
 
        String lastUpdatedString = entity.getLastUpdatedString();
        if (lastUpdatedString != null) {
            stmt.bindString(10, lastUpdatedString);
        }
 
        String locationString = entity.getLocationString();
        if (locationString != null) {
            stmt.bindString(11, locationString);
        }
 
        String linkString = entity.getLinkString();
        if (linkString != null) {
            stmt.bindString(12, linkString);
        }
 
        Boolean sessionDiscussionPostingDisabled = entity.getSessionDiscussionPostingDisabled();
        if (sessionDiscussionPostingDisabled != null) {
            stmt.bindLong(13, sessionDiscussionPostingDisabled ? 1L: 0L);
        }
 
        String guideZonedStartTimeString = entity.getGuideZonedStartTimeString();
        if (guideZonedStartTimeString != null) {
            stmt.bindString(14, guideZonedStartTimeString);
        }
 
        String guideZonedEndTimeString = entity.getGuideZonedEndTimeString();
        if (guideZonedEndTimeString != null) {
            stmt.bindString(15, guideZonedEndTimeString);
        }
 
        String tracks = entity.getTracks();
        if (tracks != null) {
            stmt.bindString(16, tracks);
        }
 
        Integer rank = entity.getRank();
        if (rank != null) {
            stmt.bindLong(17, rank);
        }
 
        Boolean allDay = entity.getAllDay();
        if (allDay != null) {
            stmt.bindLong(18, allDay ? 1L: 0L);
        }
 
        Integer maxCapacity = entity.getMaxCapacity();
        if (maxCapacity != null) {
            stmt.bindLong(19, maxCapacity);
        }
 
        Integer registeredAttendees = entity.getRegisteredAttendees();
        if (registeredAttendees != null) {
            stmt.bindLong(20, registeredAttendees);
        }
 
        Boolean waitlist = entity.getWaitlist();
        if (waitlist != null) {
            stmt.bindLong(21, waitlist ? 1L: 0L);
        }
 
        Boolean registrationRequired = entity.getRegistrationRequired();
        if (registrationRequired != null) {
            stmt.bindLong(22, registrationRequired ? 1L: 0L);
        }
 
        String localRegistrationStartTimeString = entity.getLocalRegistrationStartTimeString();
        if (localRegistrationStartTimeString != null) {
            stmt.bindString(23, localRegistrationStartTimeString);
        }
 
        String quickInfo = entity.getQuickInfo();
        if (quickInfo != null) {
            stmt.bindString(24, quickInfo);
        }
    }

    /**
     * Binds the same values as the SQLiteStatement overload, but through greenDAO's
     * DatabaseStatement wrapper. Both overloads must list identical columns and indexes, or rows
     * written by one path would differ from rows written by the other.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, GuideEvent entity) {
        // Cleared for the same reason as in the other overload: skipped nulls must not inherit
        // earlier values.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer guideId = entity.getGuideId();
        if (guideId != null) {
            stmt.bindLong(2, guideId);
        }
 
        String importId = entity.getImportId();
        if (importId != null) {
            stmt.bindString(3, importId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(5, description);
        }
 
        String imageString = entity.getImageString();
        if (imageString != null) {
            stmt.bindString(6, imageString);
        }
 
        Boolean allowRating = entity.getAllowRating();
        if (allowRating != null) {
            stmt.bindLong(7, allowRating ? 1L: 0L);
        }
 
        Boolean allowAdd = entity.getAllowAdd();
        if (allowAdd != null) {
            stmt.bindLong(8, allowAdd ? 1L: 0L);
        }
 
        Boolean deleted = entity.getDeleted();
        if (deleted != null) {
            stmt.bindLong(9, deleted ? 1L: 0L);
        }
 
        String lastUpdatedString = entity.getLastUpdatedString();
        if (lastUpdatedString != null) {
            stmt.bindString(10, lastUpdatedString);
        }
 
        String locationString = entity.getLocationString();
        if (locationString != null) {
            stmt.bindString(11, locationString);
        }
 
        String linkString = entity.getLinkString();
        if (linkString != null) {
            stmt.bindString(12, linkString);
        }
 
        Boolean sessionDiscussionPostingDisabled = entity.getSessionDiscussionPostingDisabled();
        if (sessionDiscussionPostingDisabled != null) {
            stmt.bindLong(13, sessionDiscussionPostingDisabled ? 1L: 0L);
        }
 
        String guideZonedStartTimeString = entity.getGuideZonedStartTimeString();
        if (guideZonedStartTimeString != null) {
            stmt.bindString(14, guideZonedStartTimeString);
        }
 
        String guideZonedEndTimeString = entity.getGuideZonedEndTimeString();
        if (guideZonedEndTimeString != null) {
            stmt.bindString(15, guideZonedEndTimeString);
        }
 
        String tracks = entity.getTracks();
        if (tracks != null) {
            stmt.bindString(16, tracks);
        }
 
        Integer rank = entity.getRank();
        if (rank != null) {
            stmt.bindLong(17, rank);
        }
 
        Boolean allDay = entity.getAllDay();
        if (allDay != null) {
            stmt.bindLong(18, allDay ? 1L: 0L);
        }
 
        Integer maxCapacity = entity.getMaxCapacity();
        if (maxCapacity != null) {
            stmt.bindLong(19, maxCapacity);
        }
 
        Integer registeredAttendees = entity.getRegisteredAttendees();
        if (registeredAttendees != null) {
            stmt.bindLong(20, registeredAttendees);
        }
 
        Boolean waitlist = entity.getWaitlist();
        if (waitlist != null) {
            stmt.bindLong(21, waitlist ? 1L: 0L);
        }
 
        Boolean registrationRequired = entity.getRegistrationRequired();
        if (registrationRequired != null) {
            stmt.bindLong(22, registrationRequired ? 1L: 0L);
        }
 
        String localRegistrationStartTimeString = entity.getLocalRegistrationStartTimeString();
        if (localRegistrationStartTimeString != null) {
            stmt.bindString(23, localRegistrationStartTimeString);
        }
 
        String quickInfo = entity.getQuickInfo();
        if (quickInfo != null) {
            stmt.bindString(24, quickInfo);
        }
    }

    /**
     * Reads only the id, which sits at the row's starting offset. A NULL column yields a null key.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new entity from the cursor columns starting at offset, so the entity's columns may
     * come after other columns in a joined query. With offset 5, id is read from column 5 and
     * quickInfo from column 28. Each column is checked with isNull first, so SQL NULL becomes a
     * Java null rather than zero or false.
     */
    @Override
    public GuideEvent readEntity(Cursor cursor, int offset) {
        // Arguments follow the order of the GuideEvent constructor's parameters, which must match
        // the column order. Booleans are read as short, and any non-zero value, such as 2, becomes
        // true.
        GuideEvent entity = new GuideEvent( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // guideId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // importId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // description
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // imageString
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // allowRating
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // allowAdd
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // deleted
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // lastUpdatedString
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // locationString
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // linkString
            cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0, // sessionDiscussionPostingDisabled
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // guideZonedStartTimeString
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // guideZonedEndTimeString
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // tracks
            cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16), // rank
            cursor.isNull(offset + 17) ? null : cursor.getShort(offset + 17) != 0, // allDay
            cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18), // maxCapacity
            cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19), // registeredAttendees
            cursor.isNull(offset + 20) ? null : cursor.getShort(offset + 20) != 0, // waitlist
            cursor.isNull(offset + 21) ? null : cursor.getShort(offset + 21) != 0, // registrationRequired
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // localRegistrationStartTimeString
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23) // quickInfo
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing entity from the row at offset instead of creating a
     * new one, using the same null and boolean rules as the other overload. Fields whose columns
     * are NULL are set to null rather than left unchanged.
     */
    @Override
    public void readEntity(Cursor cursor, GuideEvent entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGuideId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setImportId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDescription(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setImageString(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAllowRating(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setAllowAdd(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setDeleted(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setLastUpdatedString(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setLocationString(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setLinkString(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setSessionDiscussionPostingDisabled(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
        entity.setGuideZonedStartTimeString(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setGuideZonedEndTimeString(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setTracks(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setRank(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
        entity.setAllDay(cursor.isNull(offset + 17) ? null : cursor.getShort(offset + 17) != 0);
        entity.setMaxCapacity(cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18));
        entity.setRegisteredAttendees(cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19));
        entity.setWaitlist(cursor.isNull(offset + 20) ? null : cursor.getShort(offset + 20) != 0);
        entity.setRegistrationRequired(cursor.isNull(offset + 21) ? null : cursor.getShort(offset + 21) != 0);
        entity.setLocalRegistrationStartTimeString(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setQuickInfo(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
     }
    
    /**
     * Writes the rowid that SQLite returned for the insert back into the entity and returns it as
     * the key, e.g. an entity inserted with a null id into a table whose highest rowid is 7
     * usually gets 8.
     */
    @Override
    protected final Long updateKeyAfterInsert(GuideEvent entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Returns null both for a null entity and for an entity without an id.
     */
    @Override
    public Long getKey(GuideEvent entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }
    
    /**
     * Expects a non-null entity. Returns true once an id is set, whether by the caller or by
     * updateKeyAfterInsert.
     */
    @Override
    public boolean hasKey(GuideEvent entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
