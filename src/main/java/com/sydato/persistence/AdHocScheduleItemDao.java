/*
 * Maps AdHocScheduleItem objects to and from rows of the 26-column SQLite table
 * "ad_hoc_shedule_item" by extending greenDAO's AbstractDao. The static createTable and dropTable
 * methods manage the schema. Reads go through readKey and the two readEntity overloads, which take
 * columns at cursor offset+0 through offset+25. Writes go through the two bindValues overloads,
 * which fill one-based statement parameters 1 through 26 in the same column order. Each property's
 * ordinal in Properties, its position in the CREATE TABLE text, its cursor offset and its bind
 * index minus one must all stay equal. Booleans are stored as 0/1 integers, Dates as epoch
 * milliseconds, and Java nulls as SQL NULL.
 */
package com.sydato.persistence;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "ad_hoc_shedule_item".
 */
public class AdHocScheduleItemDao extends AbstractDao<AdHocScheduleItem, Long> {

    /**
     * The same table name is also written out as a literal in createTable and dropTable, so
     * renaming the table means changing all three places.
     */
    public static final String TABLENAME = "ad_hoc_shedule_item";

    /**
     * Properties of entity AdHocScheduleItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property holds its ordinal, Java type, field name, a primary-key flag and its
         * column name. Only Id has the flag set to true, which makes "id" the key that getKey,
         * readKey and updateKeyAfterInsert work with.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property UserId = new Property(1, Integer.class, "userId", false, "user_id");
        public final static Property BuilderId = new Property(2, Integer.class, "builderId", false, "builder_id");
        public final static Property GuideId = new Property(3, Integer.class, "guideId", false, "guide_id");
        public final static Property ProductIdentifier = new Property(4, String.class, "productIdentifier", false, "product_identifier");
        public final static Property Title = new Property(5, String.class, "title", false, "title");
        public final static Property Description = new Property(6, String.class, "description", false, "description");
        /**
         * Declared as Boolean but stored in an INTEGER column, so query conditions on it compare
         * against 0/1 values.
         */
        public final static Property AllDay = new Property(7, Boolean.class, "allDay", false, "all_day");
        /**
         * The Java field name differs from the column name ("time_start"), so raw SQL must use the
         * column name while QueryBuilder conditions can use this Property.
         */
        public final static Property StartTime = new Property(8, java.util.Date.class, "startTime", false, "time_start");
        public final static Property EndTime = new Property(9, java.util.Date.class, "endTime", false, "time_end");
        /**
         * Stored as a plain INTEGER count of minutes, with no unit conversion in this DAO.
         */
        public final static Property ReminderMinutesBefore = new Property(10, Integer.class, "reminderMinutesBefore", false, "reminder_minutes_before");
        public final static Property LocationName = new Property(11, String.class, "locationName", false, "location_name");
        public final static Property LocationLat = new Property(12, Double.class, "locationLat", false, "location_lat");
        public final static Property LocationLon = new Property(13, Double.class, "locationLon", false, "location_lon");
        public final static Property LocationAddress = new Property(14, String.class, "locationAddress", false, "location_address");
        public final static Property LocationStreet = new Property(15, String.class, "locationStreet", false, "location_street");
        public final static Property LocationCity = new Property(16, String.class, "locationCity", false, "location_city");
        public final static Property LocationZipcode = new Property(17, String.class, "locationZipcode", false, "location_zipcode");
        public final static Property LocationState = new Property(18, String.class, "locationState", false, "location_state");
        public final static Property LocationCountry = new Property(19, String.class, "locationCountry", false, "location_country");
        public final static Property ClientId = new Property(20, String.class, "clientId", false, "client_id");
        public final static Property Hidden = new Property(21, Boolean.class, "hidden", false, "hidden");
        public final static Property MeetingId = new Property(22, Integer.class, "meetingId", false, "meeting_id");
        public final static Property ExternalLink = new Property(23, String.class, "externalLink", false, "external_link");
        /**
         * Edited and Received are stored as raw Long values, with no Date conversion, unlike
         * StartTime and EndTime.
         */
        public final static Property Edited = new Property(24, Long.class, "edited", false, "edited");
        public final static Property Received = new Property(25, Long.class, "received", false, "received");
    }

    /**
     * The session handed to every entity in attachEntity. It stays null when the one-argument
     * constructor is used.
     */
    private DaoSession daoSession;


    /**
     * Builds a DAO with no session, so attachEntity will pass null to each entity.
     */
    public AdHocScheduleItemDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    /**
     * The session is passed to AbstractDao and also kept here, because attachEntity needs it.
     */
    public AdHocScheduleItemDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true the statement starts "CREATE TABLE IF NOT EXISTS
        // "ad_hoc_shedule_item" (", so a second call does nothing instead of failing. With false,
        // a second call fails because the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here must match the Property ordinals, because readEntity and
        // bindValues address columns by position and not by name.
        db.execSQL("CREATE TABLE " + constraint + "\"ad_hoc_shedule_item\" (" + //
                "\"id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"user_id\" INTEGER," + // 1: userId
                "\"builder_id\" INTEGER," + // 2: builderId
                "\"guide_id\" INTEGER," + // 3: guideId
                "\"product_identifier\" TEXT," + // 4: productIdentifier
                "\"title\" TEXT," + // 5: title
                "\"description\" TEXT," + // 6: description
                "\"all_day\" INTEGER," + // 7: allDay
                "\"time_start\" INTEGER," + // 8: startTime
                "\"time_end\" INTEGER," + // 9: endTime
                "\"reminder_minutes_before\" INTEGER," + // 10: reminderMinutesBefore
                "\"location_name\" TEXT," + // 11: locationName
                "\"location_lat\" REAL," + // 12: locationLat
                "\"location_lon\" REAL," + // 13: locationLon
                "\"location_address\" TEXT," + // 14: locationAddress
                "\"location_street\" TEXT," + // 15: locationStreet
                "\"location_city\" TEXT," + // 16: locationCity
                "\"location_zipcode\" TEXT," + // 17: locationZipcode
                "\"location_state\" TEXT," + // 18: locationState
                "\"location_country\" TEXT," + // 19: locationCountry
                "\"client_id\" TEXT," + // 20: clientId
                "\"hidden\" INTEGER," + // 21: hidden
                "\"meeting_id\" INTEGER," + // 22: meetingId
                "\"external_link\" TEXT," + // 23: externalLink
                "\"edited\" INTEGER," + // 24: edited
                "\"received\" INTEGER);"); // 25: received
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ad_hoc_shedule_item\"";
        db.execSQL(sql);
    }

    /**
     * AbstractDao calls this when it starts managing an entity. super registers the entity first,
     * and then the entity receives this DAO's session, which is null from the one-argument
     * constructor.
     */
    @Override
    protected final void attachEntity(AdHocScheduleItem entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long getKey(AdHocScheduleItem entity) {
        // Returns null both for a null entity and for an entity whose id has not been assigned
        // yet.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(AdHocScheduleItem entity) {
        // Unlike getKey, this method has no null check, so callers must pass a non-null entity. An
        // entity with a null id counts as not yet inserted.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao write values back into existing entity objects, such as
        // the new key after an insert and a refresh through the three-argument readEntity.
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets the key be read from a cursor whose columns for this table do not start
        // at 0. For example, with offset 5 the id is read from cursor column 5.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public AdHocScheduleItem readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first because cursor getters return primitives and
        // cannot return null. This keeps SQL NULL as Java null instead of turning it into 0 or
        // false. The argument order must match the AdHocScheduleItem constructor. Booleans use
        // getShort != 0, so 0 reads as false and any other value reads as true. Dates are rebuilt
        // from the stored milliseconds.
        AdHocScheduleItem entity = new AdHocScheduleItem( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // builderId
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // guideId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // productIdentifier
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // title
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // description
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // allDay
            cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)), // startTime
            cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)), // endTime
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // reminderMinutesBefore
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // locationName
            cursor.isNull(offset + 12) ? null : cursor.getDouble(offset + 12), // locationLat
            cursor.isNull(offset + 13) ? null : cursor.getDouble(offset + 13), // locationLon
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // locationAddress
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // locationStreet
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // locationCity
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // locationZipcode
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // locationState
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // locationCountry
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // clientId
            cursor.isNull(offset + 21) ? null : cursor.getShort(offset + 21) != 0, // hidden
            cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22), // meetingId
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // externalLink
            cursor.isNull(offset + 24) ? null : cursor.getLong(offset + 24), // edited
            cursor.isNull(offset + 25) ? null : cursor.getLong(offset + 25) // received
        );
        // A new entity is returned on every call. The three-argument overload is used instead when
        // an existing object should be refilled.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AdHocScheduleItem entity, int offset) {
        // Overwrites every field, including the id. A NULL column therefore clears a value the
        // entity previously held, instead of leaving it unchanged.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setBuilderId(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setGuideId(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setProductIdentifier(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTitle(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDescription(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // Any non-zero stored value, not only 1, becomes true.
        entity.setAllDay(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        // The Date is built from the epoch milliseconds that bindValues stored with getTime, so
        // the round trip keeps millisecond precision.
        entity.setStartTime(cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)));
        entity.setEndTime(cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)));
        entity.setReminderMinutesBefore(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setLocationName(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setLocationLat(cursor.isNull(offset + 12) ? null : cursor.getDouble(offset + 12));
        entity.setLocationLon(cursor.isNull(offset + 13) ? null : cursor.getDouble(offset + 13));
        entity.setLocationAddress(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setLocationStreet(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setLocationCity(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setLocationZipcode(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setLocationState(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setLocationCountry(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setClientId(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        // Uses the same 0/1 decoding as allDay: a NULL column gives null and a non-zero value
        // gives true.
        entity.setHidden(cursor.isNull(offset + 21) ? null : cursor.getShort(offset + 21) != 0);
        entity.setMeetingId(cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22));
        entity.setExternalLink(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setEdited(cursor.isNull(offset + 24) ? null : cursor.getLong(offset + 24));
        // The last column is at offset+25, matching the 26 columns of the table.
        entity.setReceived(cursor.isNull(offset + 25) ? null : cursor.getLong(offset + 25));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(AdHocScheduleItem entity, long rowId) {
        // The id column is declared INTEGER PRIMARY KEY, so the SQLite rowid is the id itself. For
        // example, if an entity inserted with a null id gets rowId 7, getId() then returns 7 and
        // the key map uses 7.
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Bind indexes are one-based, so each one is the Property ordinal plus one. For example,
     * userId has ordinal 1 and bind index 2.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, AdHocScheduleItem entity) {
        // Statements are reused across entities. Without clearing, a field that is null here would
        // keep the value bound for the previous entity instead of becoming SQL NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // When the id is null, parameter 1 stays NULL, which lets SQLite assign a new rowid on
        // insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer userId = entity.getUserId();
        if (userId != null) {
            // The Integer is widened to long, because bindLong is the only integer binder.
            stmt.bindLong(2, userId);
        }
 
        Integer builderId = entity.getBuilderId();
        if (builderId != null) {
            stmt.bindLong(3, builderId);
        }
 
        Integer guideId = entity.getGuideId();
        if (guideId != null) {
            stmt.bindLong(4, guideId);
        }
 
        String productIdentifier = entity.getProductIdentifier();
        if (productIdentifier != null) {
            stmt.bindString(5, productIdentifier);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(6, title);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(7, description);
        }
 
        Boolean allDay = entity.getAllDay();
        if (allDay != null) {
            // true is stored as 1 and false as 0. readEntity decodes these with != 0.
            stmt.bindLong(8, allDay ? 1L: 0L);
        }
 
        java.util.Date startTime = entity.getStartTime();
        if (startTime != null) {
            // Stored as epoch milliseconds from getTime. A Date at 1000 ms after the epoch is
            // stored as 1000.
            stmt.bindLong(9, startTime.getTime());
        }
 
        java.util.Date endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindLong(10, endTime.getTime());
        }
 
        Integer reminderMinutesBefore = entity.getReminderMinutesBefore();
        if (reminderMinutesBefore != null) {
            stmt.bindLong(11, reminderMinutesBefore);
        }
 
        String locationName = entity.getLocationName();
        if (locationName != null) {
            stmt.bindString(12, locationName);
        }
 
        Double locationLat = entity.getLocationLat();
        if (locationLat != null) {
            // Latitude and longitude are bound as doubles into REAL columns. A null value leaves
            // the column NULL rather than storing 0.0.
            stmt.bindDouble(13, locationLat);
        }
 
        Double locationLon = entity.getLocationLon();
        if (locationLon != null) {
            stmt.bindDouble(14, locationLon);
        }
 
        String locationAddress = entity.getLocationAddress();
        if (locationAddress != null) {
            stmt.bindString(15, locationAddress);
        }
 
        String locationStreet = entity.getLocationStreet();
        if (locationStreet != null) {
            stmt.bindString(16, locationStreet);
        }
 
        String locationCity = entity.getLocationCity();
        if (locationCity != null) {
            stmt.bindString(17, locationCity);
        }
 
        String locationZipcode = entity.getLocationZipcode();
        if (locationZipcode != null) {
            stmt.bindString(18, locationZipcode);
        }
 
        String locationState = entity.getLocationState();
        if (locationState != null) {
            stmt.bindString(19, locationState);
        }
 
        String locationCountry = entity.getLocationCountry();
        if (locationCountry != null) {
            stmt.bindString(20, locationCountry);
        }
 
        String clientId = entity.getClientId();
        if (clientId != null) {
            stmt.bindString(21, clientId);
        }
 
        Boolean hidden = entity.getHidden();
        if (hidden != null) {
            // Uses the same 0/1 encoding as allDay, so the value can be matched by conditions that
            // compare with false or true.
            stmt.bindLong(22, hidden ? 1L: 0L);
        }
 
        Integer meetingId = entity.getMeetingId();
        if (meetingId != null) {
            stmt.bindLong(23, meetingId);
        }
 
        String externalLink = entity.getExternalLink();
        if (externalLink != null) {
            stmt.bindString(24, externalLink);
        }
 
        Long edited = entity.getEdited();
        if (edited != null) {
            stmt.bindLong(25, edited);
        }
 
        Long received = entity.getReceived();
        if (received != null) {
            // Index 26 is the last parameter, matching the 26 columns.
            stmt.bindLong(26, received);
        }
    }

    /**
     * Mirror of the DatabaseStatement overload for Android's SQLiteStatement. Any change to
     * columns or their order must be made in both overloads identically.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, AdHocScheduleItem entity) {
        // As in the other overload, clearing first prevents values left from a previous entity
        // from leaking into columns that are null for this one.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so an insert lets SQLite choose the rowid.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(2, userId);
        }
 
        Integer builderId = entity.getBuilderId();
        if (builderId != null) {
            stmt.bindLong(3, builderId);
        }
 
        Integer guideId = entity.getGuideId();
        if (guideId != null) {
            stmt.bindLong(4, guideId);
        }
 
        String productIdentifier = entity.getProductIdentifier();
        if (productIdentifier != null) {
            stmt.bindString(5, productIdentifier);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(6, title);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(7, description);
        }
 
        Boolean allDay = entity.getAllDay();
        if (allDay != null) {
            // Uses the same 0/1 encoding for allDay as the DatabaseStatement overload.
            stmt.bindLong(8, allDay ? 1L: 0L);
        }
 
        java.util.Date startTime = entity.getStartTime();
        if (startTime != null) {
            // Epoch milliseconds, read back by readEntity with new Date(long).
            stmt.bindLong(9, startTime.getTime());
        }
 
        java.util.Date endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindLong(10, endTime.getTime());
        }
 
        Integer reminderMinutesBefore = entity.getReminderMinutesBefore();
        if (reminderMinutesBefore != null) {
            stmt.bindLong(11, reminderMinutesBefore);
        }
 
        String locationName = entity.getLocationName();
        if (locationName != null) {
            stmt.bindString(12, locationName);
        }
 
        Double locationLat = entity.getLocationLat();
        if (locationLat != null) {
            stmt.bindDouble(13, locationLat);
        }
 
        Double locationLon = entity.getLocationLon();
        if (locationLon != null) {
            stmt.bindDouble(14, locationLon);
        }
 
        String locationAddress = entity.getLocationAddress();
        if (locationAddress != null) {
            stmt.bindString(15, locationAddress);
        }
 
        String locationStreet = entity.getLocationStreet();
        if (locationStreet != null) {
            stmt.bindString(16, locationStreet);
        }
 
        String locationCity = entity.getLocationCity();
        if (locationCity != null) {
            stmt.bindString(17, locationCity);
        }
 
        String locationZipcode = entity.getLocationZipcode();
        if (locationZipcode != null) {
            stmt.bindString(18, locationZipcode);
        }
 
        String locationState = entity.getLocationState();
        if (locationState != null) {
            stmt.bindString(19, locationState);
        }
 
        String locationCountry = entity.getLocationCountry();
        if (locationCountry != null) {
            stmt.bindString(20, locationCountry);
        }
 
        String clientId = entity.getClientId();
        if (clientId != null) {
            stmt.bindString(21, clientId);
        }
 
        Boolean hidden = entity.getHidden();
        if (hidden != null) {
            // hidden uses the same 0/1 encoding.
            stmt.bindLong(22, hidden ? 1L: 0L);
        }
 
        Integer meetingId = entity.getMeetingId();
        if (meetingId != null) {
            stmt.bindLong(23, meetingId);
        }
 
        String externalLink = entity.getExternalLink();
        if (externalLink != null) {
            stmt.bindString(24, externalLink);
        }
 
        Long edited = entity.getEdited();
        if (edited != null) {
            stmt.bindLong(25, edited);
        }
 
        Long received = entity.getReceived();
        if (received != null) {
            // received is bound as a raw long at the final index, 26.
            stmt.bindLong(26, received);
        }
    }

}
