/*
 * Maps Guide entities to the SQLite table "guidebook_guide" through greenDAO's AbstractDao, with
 * id as the Long key. Properties gives each field an ordinal and a column name, and createTable
 * lays out the columns in that same order. The bindValues methods write fields to statement
 * parameters numbered ordinal plus one, and the readEntity methods read cursor columns at offset
 * plus ordinal. Entities the DAO loads or inserts are attached through attachEntity, which hands
 * them the session so their own delete, update and refresh work. The ordinals, the DDL column
 * order, the bind indices and the cursor offsets must all change together, or values land in the
 * wrong columns.
 */
package com.sydato.persistence.guide;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "guidebook_guide".
*/
public class GuideDao extends AbstractDao<Guide, Long> {

    /**
     * The same table name appears as a literal in createTable and dropTable, so a rename has to
     * change all three places.
     */
    public static final String TABLENAME = "guidebook_guide";

    /**
     * In each Property the first argument is the column position, used both in the DDL and as the
     * cursor index relative to offset. The boolean marks the primary key, and the last argument is
     * the SQL column name. The SQL name differs from the field name for theme_id, owner_id and
     * cog_details.
     */
    public static class Properties {
        /**
         * The only property flagged as primary key, and the one that readKey and getKey use.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property ThemeId = new Property(1, Long.class, "themeId", false, "theme_id");
        public final static Property ProductIdentifier = new Property(2, String.class, "productIdentifier", false, "productIdentifier");
        public final static Property Name = new Property(3, String.class, "name", false, "name");
        public final static Property Description = new Property(4, String.class, "description", false, "description");
        public final static Property Image = new Property(5, String.class, "image", false, "image");
        public final static Property Cover = new Property(6, String.class, "cover", false, "cover");
        public final static Property Icon = new Property(7, String.class, "icon", false, "icon");
        public final static Property Url = new Property(8, String.class, "url", false, "url");
        public final static Property Rank = new Property(9, Integer.class, "rank", false, "rank");
        public final static Property GuideVersion = new Property(10, Integer.class, "guideVersion", false, "guideVersion");
        public final static Property BundleVersion = new Property(11, Integer.class, "bundleVersion", false, "bundleVersion");
        public final static Property UpdateDate = new Property(12, String.class, "updateDate", false, "updateDate");
        public final static Property StartDate = new Property(13, String.class, "startDate", false, "startDate");
        public final static Property EndDate = new Property(14, String.class, "endDate", false, "endDate");
        public final static Property Timezone = new Property(15, String.class, "timezone", false, "timezone");
        public final static Property ShortName = new Property(16, String.class, "shortName", false, "shortName");
        public final static Property OwnerId = new Property(17, Integer.class, "ownerId", false, "owner_id");
        public final static Property IsPreview = new Property(18, Boolean.class, "isPreview", false, "isPreview");
        public final static Property InviteOnly = new Property(19, Boolean.class, "inviteOnly", false, "inviteOnly");
        public final static Property LoginRequired = new Property(20, Boolean.class, "loginRequired", false, "loginRequired");
        public final static Property IconRaw = new Property(21, String.class, "iconRaw", false, "iconRaw");
        /**
         * The field quickInfo lives in the column cog_details, so queries must filter on this
         * Property and not on a column named quickInfo.
         */
        public final static Property QuickInfo = new Property(22, String.class, "quickInfo", false, "cog_details");
    }

    /**
     * Passed to each entity in attachEntity. It stays null when the DAO is built with the
     * single-argument constructor, and entities attached by such a DAO end up detached.
     */
    private DaoSession daoSession;

    /**
     * Sets no session, so entities attached through this DAO receive null and cannot delete,
     * update or refresh themselves.
     */
    public GuideDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    /**
     * Keeps the session so that attachEntity can connect entities back to this DAO via
     * DaoSession.getGuideDao.
     */
    public GuideDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so a repeated
        // call does nothing instead of failing on an existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // In SQLite, "INTEGER PRIMARY KEY" makes id an alias of the rowid. An insert with a null
        // id then gets a new rowid, which updateKeyAfterInsert copies back into the entity.
        // Booleans are stored as INTEGER and dates and timezone as TEXT.
        db.execSQL("CREATE TABLE " + constraint + "\"guidebook_guide\" (" + //
                "\"id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"theme_id\" INTEGER," + // 1: themeId
                "\"productIdentifier\" TEXT," + // 2: productIdentifier
                "\"name\" TEXT," + // 3: name
                "\"description\" TEXT," + // 4: description
                "\"image\" TEXT," + // 5: image
                "\"cover\" TEXT," + // 6: cover
                "\"icon\" TEXT," + // 7: icon
                "\"url\" TEXT," + // 8: url
                "\"rank\" INTEGER," + // 9: rank
                "\"guideVersion\" INTEGER," + // 10: guideVersion
                "\"bundleVersion\" INTEGER," + // 11: bundleVersion
                "\"updateDate\" TEXT," + // 12: updateDate
                "\"startDate\" TEXT," + // 13: startDate
                "\"endDate\" TEXT," + // 14: endDate
                "\"timezone\" TEXT," + // 15: timezone
                "\"shortName\" TEXT," + // 16: shortName
                "\"owner_id\" INTEGER," + // 17: ownerId
                "\"isPreview\" INTEGER," + // 18: isPreview
                "\"inviteOnly\" INTEGER," + // 19: inviteOnly
                "\"loginRequired\" INTEGER," + // 20: loginRequired
                "\"iconRaw\" TEXT," + // 21: iconRaw
                "\"cog_details\" TEXT);"); // 22: quickInfo
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists false the statement is DROP TABLE "guidebook_guide", which fails if the
        // table does not exist; with ifExists true a missing table is ignored.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"guidebook_guide\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Guide entity) {
        // Statements are reused across entities, and clearing first sets every parameter to NULL.
        // Without this, a null field would keep the previous entity's bound value, because null
        // fields are skipped below.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // SQL parameters start at 1, so each index is the Property ordinal plus one: id (ordinal
        // 0) binds to 1 and quickInfo (ordinal 22) binds to 23.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long themeId = entity.getThemeId();
        if (themeId != null) {
            stmt.bindLong(2, themeId);
        }
 
        String productIdentifier = entity.getProductIdentifier();
        if (productIdentifier != null) {
            stmt.bindString(3, productIdentifier);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(5, description);
        }
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(6, image);
        }
 
        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(7, cover);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(8, icon);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(9, url);
        }
 
        Integer rank = entity.getRank();
        if (rank != null) {
            // Integer values are widened to long for binding. Reading back uses getInt, which
            // returns the same value for anything that fits in an int.
            stmt.bindLong(10, rank);
        }
 
        Integer guideVersion = entity.getGuideVersion();
        if (guideVersion != null) {
            stmt.bindLong(11, guideVersion);
        }
 
        Integer bundleVersion = entity.getBundleVersion();
        if (bundleVersion != null) {
            stmt.bindLong(12, bundleVersion);
        }
 
        String updateDate = entity.getUpdateDate();
        if (updateDate != null) {
            stmt.bindString(13, updateDate);
        }
 
        String startDate = entity.getStartDate();
        if (startDate != null) {
            stmt.bindString(14, startDate);
        }
 
        String endDate = entity.getEndDate();
        if (endDate != null) {
            stmt.bindString(15, endDate);
        }
 
        String timezone = entity.getTimezone();
        if (timezone != null) {
            stmt.bindString(16, timezone);
        }
 
        String shortName = entity.getShortName();
        if (shortName != null) {
            stmt.bindString(17, shortName);
        }
 
        Integer ownerId = entity.getOwnerId();
        if (ownerId != null) {
            stmt.bindLong(18, ownerId);
        }
 
        Boolean isPreview = entity.getIsPreview();
        if (isPreview != null) {
            // true binds 1 and false binds 0, matching the getShort(...) != 0 test in readEntity.
            // A null flag is left unbound and stored as NULL.
            stmt.bindLong(19, isPreview ? 1L: 0L);
        }
 
        Boolean inviteOnly = entity.getInviteOnly();
        if (inviteOnly != null) {
            stmt.bindLong(20, inviteOnly ? 1L: 0L);
        }
 
        Boolean loginRequired = entity.getLoginRequired();
        if (loginRequired != null) {
            stmt.bindLong(21, loginRequired ? 1L: 0L);
        }
 
        String iconRaw = entity.getIconRaw();
        if (iconRaw != null) {
            stmt.bindString(22, iconRaw);
        }
 
        String quickInfo = entity.getQuickInfo();
        if (quickInfo != null) {
            stmt.bindString(23, quickInfo);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Guide entity) {
        // Same binding as the DatabaseStatement overload, but for Android's SQLiteStatement. The
        // two methods must stay identical in index and type.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long themeId = entity.getThemeId();
        if (themeId != null) {
            stmt.bindLong(2, themeId);
        }
 
        String productIdentifier = entity.getProductIdentifier();
        if (productIdentifier != null) {
            stmt.bindString(3, productIdentifier);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(5, description);
        }
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(6, image);
        }
 
        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(7, cover);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(8, icon);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(9, url);
        }
 
        Integer rank = entity.getRank();
        if (rank != null) {
            stmt.bindLong(10, rank);
        }
 
        Integer guideVersion = entity.getGuideVersion();
        if (guideVersion != null) {
            stmt.bindLong(11, guideVersion);
        }
 
        Integer bundleVersion = entity.getBundleVersion();
        if (bundleVersion != null) {
            stmt.bindLong(12, bundleVersion);
        }
 
        String updateDate = entity.getUpdateDate();
        if (updateDate != null) {
            stmt.bindString(13, updateDate);
        }
 
        String startDate = entity.getStartDate();
        if (startDate != null) {
            stmt.bindString(14, startDate);
        }
 
        String endDate = entity.getEndDate();
        if (endDate != null) {
            stmt.bindString(15, endDate);
        }
 
        String timezone = entity.getTimezone();
        if (timezone != null) {
            stmt.bindString(16, timezone);
        }
 
        String shortName = entity.getShortName();
        if (shortName != null) {
            stmt.bindString(17, shortName);
        }
 
        Integer ownerId = entity.getOwnerId();
        if (ownerId != null) {
            stmt.bindLong(18, ownerId);
        }
 
        Boolean isPreview = entity.getIsPreview();
        if (isPreview != null) {
            stmt.bindLong(19, isPreview ? 1L: 0L);
        }
 
        Boolean inviteOnly = entity.getInviteOnly();
        if (inviteOnly != null) {
            stmt.bindLong(20, inviteOnly ? 1L: 0L);
        }
 
        Boolean loginRequired = entity.getLoginRequired();
        if (loginRequired != null) {
            stmt.bindLong(21, loginRequired ? 1L: 0L);
        }
 
        String iconRaw = entity.getIconRaw();
        if (iconRaw != null) {
            stmt.bindString(22, iconRaw);
        }
 
        String quickInfo = entity.getQuickInfo();
        if (quickInfo != null) {
            stmt.bindString(23, quickInfo);
        }
    }

    @Override
    protected final void attachEntity(Guide entity) {
        // After the base class step, gives the entity this DAO's session so its own delete, update
        // and refresh calls can run.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the row's first column at offset, and gives null when that column is
        // NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Guide readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, and column offset + n
        // feeds the n-th constructor argument. Each NULL column becomes a null field. A flag
        // column holding 1 reads as true, 0 as false, and NULL as null.
        Guide entity = new Guide( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // themeId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // productIdentifier
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // description
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // image
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // cover
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // icon
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // url
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // rank
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // guideVersion
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // bundleVersion
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // updateDate
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // startDate
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // endDate
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // timezone
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // shortName
            cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17), // ownerId
            cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0, // isPreview
            cursor.isNull(offset + 19) ? null : cursor.getShort(offset + 19) != 0, // inviteOnly
            cursor.isNull(offset + 20) ? null : cursor.getShort(offset + 20) != 0, // loginRequired
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // iconRaw
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22) // quickInfo
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Guide entity, int offset) {
        // Refreshes an existing instance in place. Every field is overwritten, and a NULL column
        // sets the field back to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setThemeId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setProductIdentifier(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDescription(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setImage(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCover(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIcon(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setRank(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setGuideVersion(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setBundleVersion(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setUpdateDate(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setStartDate(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setEndDate(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setTimezone(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setShortName(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setOwnerId(cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17));
        entity.setIsPreview(cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0);
        entity.setInviteOnly(cursor.isNull(offset + 19) ? null : cursor.getShort(offset + 19) != 0);
        entity.setLoginRequired(cursor.isNull(offset + 20) ? null : cursor.getShort(offset + 20) != 0);
        entity.setIconRaw(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setQuickInfo(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Guide entity, long rowId) {
        // Copies the row id from the insert into the entity, so id 42 in the table becomes getId()
        // 42 and later update or delete calls target that row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Guide entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Guide entity) {
        // False for an entity that has never been inserted and still has a null id.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True tells the base DAO that Guide instances may be changed in place, such as having
        // their key written back after insert.
        return true;
    }

}
