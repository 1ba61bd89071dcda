/*
 * Maps BillingPing objects, each with a user id, space uid, product identifier and start time, to
 * the SQLite table billing_ping for greenDAO. Column ordinals in Properties fix the cursor offsets
 * in readEntity and, plus one, the parameter indexes in bindValues. createTable also adds a unique
 * index on product identifier plus start time, so inserting a second ping for the same pair fails.
 * Inserted rows get their id back through updateKeyAfterInsert, and attachEntity links each entity
 * to the session.
 */
package com.sydato.persistence;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "billing_ping".
 */
public class BillingPingDao extends AbstractDao<BillingPing, Long> {

    public static final String TABLENAME = "billing_ping";

    /**
     * Null when the DAO is built with the config-only constructor; attached BillingPings then get
     * no DAO, and their active methods throw DaoException.
     */
    private DaoSession daoSession;

    /** Properties of entity BillingPing.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Unlike in myalerts, the key column here is named id, not _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "user_id");
        public final static Property SpaceUid = new Property(2, String.class, "spaceUid", false, "space_uid");
        /**
         * The field productIdentifier maps to the column guide_product_id; queries built from this
         * property use that column name.
         */
        public final static Property ProductIdentifier = new Property(3, String.class, "productIdentifier", false, "guide_product_id");
        public final static Property StartTime = new Property(4, String.class, "startTime", false, "start_time");
    }


    public BillingPingDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }

    public BillingPingDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT makes SQLite never reuse an id, even after the highest row is deleted.
        db.execSQL("CREATE TABLE " + constraint + "\"billing_ping\" (" +
                "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"user_id\" TEXT," + // 1: userId
                "\"space_uid\" TEXT," + // 2: spaceUid
                "\"guide_product_id\" TEXT," + // 3: productIdentifier
                "\"start_time\" TEXT);"); // 4: startTime
        // The same constraint string makes the index creation IF NOT EXISTS as well. SQLite treats
        // NULLs as distinct in unique indexes, so rows with a null product or start time never
        // collide, while two rows with the same product and the same start time do.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_billing_ping_guide_product_id_start_time ON \"billing_ping\"" +
                " (\"guide_product_id\",\"start_time\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"billing_ping\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, BillingPing entity) {
        // Resetting bindings keeps a previous ping's values out of the parameters left unbound for
        // null fields; those become NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 NULL, so AUTOINCREMENT assigns one on insert.
            stmt.bindLong(1, id);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        String spaceUid = entity.getSpaceUid();
        if (spaceUid != null) {
            stmt.bindString(3, spaceUid);
        }

        String productIdentifier = entity.getProductIdentifier();
        if (productIdentifier != null) {
            stmt.bindString(4, productIdentifier);
        }

        String startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindString(5, startTime);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the id at the given offset, which is the position of this table's first column in
        // the cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public BillingPing readEntity(Cursor cursor, int offset) {
        // Null checks map SQL NULL to Java null; with offset 0, columns 0 to 4 become id, userId,
        // spaceUid, productIdentifier and startTime.
        BillingPing entity = new BillingPing( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // spaceUid
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // productIdentifier
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // startTime
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BillingPing entity, int offset) {
        // Overwrites all five fields of an existing instance without touching its session link.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSpaceUid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setProductIdentifier(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setStartTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(BillingPing entity, long rowId) {
        // Copies the id that SQLite assigned back to the entity; for example, rowId 7 makes
        // getId() return 7.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(BillingPing entity) {
        // A null entity gives a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(BillingPing entity) {
        // Expects a non-null entity; a null id marks a ping that has not been inserted yet.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** @inheritdoc */
    @Override
    protected final void attachEntity(BillingPing entity) {
        // The base class attaches first; the session is then handed to the entity for delete,
        // update and refresh.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /**
     * Raw SQLiteStatement counterpart of the other bindValues; both must bind the same five
     * indexes.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, BillingPing entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        String spaceUid = entity.getSpaceUid();
        if (spaceUid != null) {
            stmt.bindString(3, spaceUid);
        }

        String productIdentifier = entity.getProductIdentifier();
        if (productIdentifier != null) {
            stmt.bindString(4, productIdentifier);
        }

        String startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindString(5, startTime);
        }
    }

}
