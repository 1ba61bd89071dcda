/*
 * Ties the app's 23 DAO classes to one greenDAO master at schema version 1 and builds sessions
 * over the database it wraps. The constructor registers each DAO class, which fills the inherited
 * daoConfigMap once. Every newSession call then passes that same map to a fresh DaoSession, which
 * clones the configs it needs. The static createAllTables and dropAllTables need no instance and
 * walk the same DAO list, so a class added to the schema has to appear in all three lists.
 */
package com.sydato.persistence;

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
     * Handed to the base class by the constructor as the version of this table set.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // The flag goes unchanged to each DAO's createTable, and nothing here catches exceptions,
        // so one failing DAO stops the tables after it from being created.
        AdHocScheduleItemDao.createTable(db, ifNotExists);
        AlertDao.createTable(db, ifNotExists);
        BillingPingDao.createTable(db, ifNotExists);
        EventConnectionDao.createTable(db, ifNotExists);
        GuestDao.createTable(db, ifNotExists);
        GuideMenuStateDao.createTable(db, ifNotExists);
        GuidePermissionDao.createTable(db, ifNotExists);
        GuideToSpaceRelationDao.createTable(db, ifNotExists);
        MeetingInvitationDao.createTable(db, ifNotExists);
        MeetingOrganizerDao.createTable(db, ifNotExists);
        MessageDao.createTable(db, ifNotExists);
        MyScheduleItemDao.createTable(db, ifNotExists);
        MysAlertDao.createTable(db, ifNotExists);
        MysTaskDao.createTable(db, ifNotExists);
        NoteDao.createTable(db, ifNotExists);
        SpaceDao.createTable(db, ifNotExists);
        SurveyAnswerDao.createTable(db, ifNotExists);
        TaskDao.createTable(db, ifNotExists);
        TodoItemDao.createTable(db, ifNotExists);
        TodoItemContentDao.createTable(db, ifNotExists);
        TodoItemRankDao.createTable(db, ifNotExists);
        TodoListDao.createTable(db, ifNotExists);
        TodoListDetailsDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // Follows the same DAO order as createAllTables; an exception part way through leaves the
        // later tables in place.
        AdHocScheduleItemDao.dropTable(db, ifExists);
        AlertDao.dropTable(db, ifExists);
        BillingPingDao.dropTable(db, ifExists);
        EventConnectionDao.dropTable(db, ifExists);
        GuestDao.dropTable(db, ifExists);
        GuideMenuStateDao.dropTable(db, ifExists);
        GuidePermissionDao.dropTable(db, ifExists);
        GuideToSpaceRelationDao.dropTable(db, ifExists);
        MeetingInvitationDao.dropTable(db, ifExists);
        MeetingOrganizerDao.dropTable(db, ifExists);
        MessageDao.dropTable(db, ifExists);
        MyScheduleItemDao.dropTable(db, ifExists);
        MysAlertDao.dropTable(db, ifExists);
        MysTaskDao.dropTable(db, ifExists);
        NoteDao.dropTable(db, ifExists);
        SpaceDao.dropTable(db, ifExists);
        SurveyAnswerDao.dropTable(db, ifExists);
        TaskDao.dropTable(db, ifExists);
        TodoItemDao.dropTable(db, ifExists);
        TodoItemContentDao.dropTable(db, ifExists);
        TodoItemRankDao.dropTable(db, ifExists);
        TodoListDao.dropTable(db, ifExists);
        TodoListDetailsDao.dropTable(db, ifExists);
    }

    /**
     * Wraps the Android database in greenDAO's StandardDatabase adapter so both constructors share
     * one registration path.
     */
    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        // Every class registered below gets a DaoConfig in daoConfigMap. DaoSession's constructor
        // clones the entry for each of its DAOs, so a class missing here makes that lookup return
        // null and session creation fail.
        super(db, SCHEMA_VERSION);
        registerDaoClass(AdHocScheduleItemDao.class);
        registerDaoClass(AlertDao.class);
        registerDaoClass(BillingPingDao.class);
        registerDaoClass(EventConnectionDao.class);
        registerDaoClass(GuestDao.class);
        registerDaoClass(GuideMenuStateDao.class);
        registerDaoClass(GuidePermissionDao.class);
        registerDaoClass(GuideToSpaceRelationDao.class);
        registerDaoClass(MeetingInvitationDao.class);
        registerDaoClass(MeetingOrganizerDao.class);
        registerDaoClass(MessageDao.class);
        registerDaoClass(MyScheduleItemDao.class);
        registerDaoClass(MysAlertDao.class);
        registerDaoClass(MysTaskDao.class);
        registerDaoClass(NoteDao.class);
        registerDaoClass(SpaceDao.class);
        registerDaoClass(SurveyAnswerDao.class);
        registerDaoClass(TaskDao.class);
        registerDaoClass(TodoItemDao.class);
        registerDaoClass(TodoItemContentDao.class);
        registerDaoClass(TodoItemRankDao.class);
        registerDaoClass(TodoListDao.class);
        registerDaoClass(TodoListDetailsDao.class);
    }

    /**
     * Session scope means that loading the same key twice through the returned session yields the
     * same entity object.
     */
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    /**
     * Each call builds new DAO instances with their own identity scope, so two sessions never
     * share cached entities.
     */
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
