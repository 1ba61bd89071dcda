/*
 * Registers the 23 guide-content DAO classes with a greenDAO master at schema version 1 and
 * creates sessions for them. It is separate from the master in the persistence package, with its
 * own table list and version constant, and it works on whatever database it is built with.
 * Construction fills the inherited daoConfigMap, which each newSession call hands to a new
 * DaoSession. The static helpers create or drop the same tables without needing an instance.
 */
package com.sydato.persistence.guide;

import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {

    /**
     * Version of this guide table set only; it is a separate constant from the other master's
     * version.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // Passes ifNotExists to each DAO unchanged, in the order listed; an exception from one DAO
        // ends the run without creating the rest.
        GuideDao.createTable(db, ifNotExists);
        GuideEventDao.createTable(db, ifNotExists);
        GuideEventLocationDao.createTable(db, ifNotExists);
        GuideEventTrackDao.createTable(db, ifNotExists);
        GuideLocationDao.createTable(db, ifNotExists);
        GuideLocationMetadataDao.createTable(db, ifNotExists);
        GuideMapDao.createTable(db, ifNotExists);
        GuideMenuItemDao.createTable(db, ifNotExists);
        GuideOptionDao.createTable(db, ifNotExists);
        GuidePoiDao.createTable(db, ifNotExists);
        GuidePoiCategoryDao.createTable(db, ifNotExists);
        GuidePoiCategoryLookupDao.createTable(db, ifNotExists);
        GuidePoiLocationDao.createTable(db, ifNotExists);
        GuideRegionDao.createTable(db, ifNotExists);
        GuideSponsorDao.createTable(db, ifNotExists);
        GuideTourDao.createTable(db, ifNotExists);
        GuideTourMediaDao.createTable(db, ifNotExists);
        GuideTourMediaTrackDao.createTable(db, ifNotExists);
        GuideTourStopDao.createTable(db, ifNotExists);
        GuideTourStopImageDao.createTable(db, ifNotExists);
        GuideTourStopPointDao.createTable(db, ifNotExists);
        GuideTrackDao.createTable(db, ifNotExists);
        GuideVenueDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // The flag is passed to each DAO's dropTable in creation order; an exception from one
        // leaves the later tables in place.
        GuideDao.dropTable(db, ifExists);
        GuideEventDao.dropTable(db, ifExists);
        GuideEventLocationDao.dropTable(db, ifExists);
        GuideEventTrackDao.dropTable(db, ifExists);
        GuideLocationDao.dropTable(db, ifExists);
        GuideLocationMetadataDao.dropTable(db, ifExists);
        GuideMapDao.dropTable(db, ifExists);
        GuideMenuItemDao.dropTable(db, ifExists);
        GuideOptionDao.dropTable(db, ifExists);
        GuidePoiDao.dropTable(db, ifExists);
        GuidePoiCategoryDao.dropTable(db, ifExists);
        GuidePoiCategoryLookupDao.dropTable(db, ifExists);
        GuidePoiLocationDao.dropTable(db, ifExists);
        GuideRegionDao.dropTable(db, ifExists);
        GuideSponsorDao.dropTable(db, ifExists);
        GuideTourDao.dropTable(db, ifExists);
        GuideTourMediaDao.dropTable(db, ifExists);
        GuideTourMediaTrackDao.dropTable(db, ifExists);
        GuideTourStopDao.dropTable(db, ifExists);
        GuideTourStopImageDao.dropTable(db, ifExists);
        GuideTourStopPointDao.dropTable(db, ifExists);
        GuideTrackDao.dropTable(db, ifExists);
        GuideVenueDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        // Adapts a plain Android SQLiteDatabase through StandardDatabase and continues in the
        // Database constructor.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        // Registration must cover every DAO the guide DaoSession constructor looks up, because
        // that constructor clones the config found here for each one.
        super(db, SCHEMA_VERSION);
        registerDaoClass(GuideDao.class);
        registerDaoClass(GuideEventDao.class);
        registerDaoClass(GuideEventLocationDao.class);
        registerDaoClass(GuideEventTrackDao.class);
        registerDaoClass(GuideLocationDao.class);
        registerDaoClass(GuideLocationMetadataDao.class);
        registerDaoClass(GuideMapDao.class);
        registerDaoClass(GuideMenuItemDao.class);
        registerDaoClass(GuideOptionDao.class);
        registerDaoClass(GuidePoiDao.class);
        registerDaoClass(GuidePoiCategoryDao.class);
        registerDaoClass(GuidePoiCategoryLookupDao.class);
        registerDaoClass(GuidePoiLocationDao.class);
        registerDaoClass(GuideRegionDao.class);
        registerDaoClass(GuideSponsorDao.class);
        registerDaoClass(GuideTourDao.class);
        registerDaoClass(GuideTourMediaDao.class);
        registerDaoClass(GuideTourMediaTrackDao.class);
        registerDaoClass(GuideTourStopDao.class);
        registerDaoClass(GuideTourStopImageDao.class);
        registerDaoClass(GuideTourStopPointDao.class);
        registerDaoClass(GuideTrackDao.class);
        registerDaoClass(GuideVenueDao.class);
    }

    public DaoSession newSession() {
        // Defaults to the Session identity scope, which keeps one object per loaded key inside the
        // returned session.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        // Passing IdentityScopeType.None gives a session whose DAOs cache nothing, so every load
        // returns new objects.
        return new DaoSession(db, type, daoConfigMap);
    }

}
