/*
 * Builds, for one session over the app database, a DAO for each of the 23 entity types. For every
 * entity the constructor takes the master's DaoConfig and clones it, gives the clone an identity
 * scope of the requested type, constructs the DAO with it and registers the DAO under its entity
 * class. The master's config map is only read. Many sessions can therefore be made from one
 * master, each with its own DAOs and its own cache of loaded entities, while all of them run on
 * the same Database.
 */
package com.sydato.persistence;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Holds one DAO of each entity for a session.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Set once in the constructor and never replaced, so each getter returns the same DAO for the
     * whole life of the session.
     */
    private final AdHocScheduleItemDao adHocScheduleItemDao;
    private final AlertDao alertDao;
    private final BillingPingDao billingPingDao;
    private final EventConnectionDao eventConnectionDao;
    private final GuestDao guestDao;
    private final GuideMenuStateDao guideMenuStateDao;
    private final GuidePermissionDao guidePermissionDao;
    private final GuideToSpaceRelationDao guideToSpaceRelationDao;
    private final MeetingInvitationDao meetingInvitationDao;
    private final MeetingOrganizerDao meetingOrganizerDao;
    private final MessageDao messageDao;
    private final MyScheduleItemDao myScheduleItemDao;
    private final MysAlertDao mysAlertDao;
    private final MysTaskDao mysTaskDao;
    private final NoteDao noteDao;
    private final SpaceDao spaceDao;
    private final SurveyAnswerDao surveyAnswerDao;
    private final TaskDao taskDao;
    private final TodoItemDao todoItemDao;
    private final TodoItemContentDao todoItemContentDao;
    private final TodoItemRankDao todoItemRankDao;
    private final TodoListDao todoListDao;
    private final TodoListDetailsDao todoListDetailsDao;

    /**
     * daoConfigMap must contain every DAO class used below, as the master's constructor registers
     * them; a missing key makes get return null and the clone call throw a NullPointerException.
     * The single type applies to all DAOs of the session alike, with no per-entity choice.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // The base class keeps db, on which every DAO of this session runs, and the entity-class
        // registry that registerDao fills.
        super(db);

        // Cloning keeps the master's config untouched, so the identity scope set on the next line
        // belongs to this session only and the same map can seed later sessions.
        DaoConfig adHocScheduleItemDaoConfig = daoConfigMap.get(AdHocScheduleItemDao.class).clone();
        // With IdentityScopeType.Session this creates a fresh identity map for the DAO; with None
        // no map is made and each load builds new objects.
        adHocScheduleItemDaoConfig.initIdentityScope(type);
        // Passing this gives the DAO a reference back to the session that owns it.
        adHocScheduleItemDao = new AdHocScheduleItemDao(adHocScheduleItemDaoConfig, this);
        // Maps the entity class to its DAO, which lets the session's generic methods such as
        // insert(entity) or load(Class, key) pick the DAO from an object's class alone.
        registerDao(AdHocScheduleItem.class, adHocScheduleItemDao);

        // Each later block repeats the same four steps in the same order for one entity.
        // initIdentityScope has to come before the DAO is built, since the DAO reads its scope
        // from the config when it is constructed.
        DaoConfig alertDaoConfig = daoConfigMap.get(AlertDao.class).clone();
        alertDaoConfig.initIdentityScope(type);
        alertDao = new AlertDao(alertDaoConfig, this);
        registerDao(Alert.class, alertDao);

        DaoConfig billingPingDaoConfig = daoConfigMap.get(BillingPingDao.class).clone();
        billingPingDaoConfig.initIdentityScope(type);
        billingPingDao = new BillingPingDao(billingPingDaoConfig, this);
        registerDao(BillingPing.class, billingPingDao);

        DaoConfig eventConnectionDaoConfig = daoConfigMap.get(EventConnectionDao.class).clone();
        eventConnectionDaoConfig.initIdentityScope(type);
        eventConnectionDao = new EventConnectionDao(eventConnectionDaoConfig, this);
        registerDao(EventConnection.class, eventConnectionDao);

        DaoConfig guestDaoConfig = daoConfigMap.get(GuestDao.class).clone();
        guestDaoConfig.initIdentityScope(type);
        guestDao = new GuestDao(guestDaoConfig, this);
        registerDao(Guest.class, guestDao);

        DaoConfig guideMenuStateDaoConfig = daoConfigMap.get(GuideMenuStateDao.class).clone();
        guideMenuStateDaoConfig.initIdentityScope(type);
        guideMenuStateDao = new GuideMenuStateDao(guideMenuStateDaoConfig, this);
        registerDao(GuideMenuState.class, guideMenuStateDao);

        DaoConfig guidePermissionDaoConfig = daoConfigMap.get(GuidePermissionDao.class).clone();
        guidePermissionDaoConfig.initIdentityScope(type);
        guidePermissionDao = new GuidePermissionDao(guidePermissionDaoConfig, this);
        registerDao(GuidePermission.class, guidePermissionDao);

        DaoConfig guideToSpaceRelationDaoConfig = daoConfigMap.get(GuideToSpaceRelationDao.class).clone();
        guideToSpaceRelationDaoConfig.initIdentityScope(type);
        guideToSpaceRelationDao = new GuideToSpaceRelationDao(guideToSpaceRelationDaoConfig, this);
        registerDao(GuideToSpaceRelation.class, guideToSpaceRelationDao);

        DaoConfig meetingInvitationDaoConfig = daoConfigMap.get(MeetingInvitationDao.class).clone();
        meetingInvitationDaoConfig.initIdentityScope(type);
        meetingInvitationDao = new MeetingInvitationDao(meetingInvitationDaoConfig, this);
        registerDao(MeetingInvitation.class, meetingInvitationDao);

        DaoConfig meetingOrganizerDaoConfig = daoConfigMap.get(MeetingOrganizerDao.class).clone();
        meetingOrganizerDaoConfig.initIdentityScope(type);
        meetingOrganizerDao = new MeetingOrganizerDao(meetingOrganizerDaoConfig, this);
        registerDao(MeetingOrganizer.class, meetingOrganizerDao);

        DaoConfig messageDaoConfig = daoConfigMap.get(MessageDao.class).clone();
        messageDaoConfig.initIdentityScope(type);
        messageDao = new MessageDao(messageDaoConfig, this);
        registerDao(Message.class, messageDao);

        DaoConfig myScheduleItemDaoConfig = daoConfigMap.get(MyScheduleItemDao.class).clone();
        myScheduleItemDaoConfig.initIdentityScope(type);
        myScheduleItemDao = new MyScheduleItemDao(myScheduleItemDaoConfig, this);
        registerDao(MyScheduleItem.class, myScheduleItemDao);

        DaoConfig mysAlertDaoConfig = daoConfigMap.get(MysAlertDao.class).clone();
        mysAlertDaoConfig.initIdentityScope(type);
        mysAlertDao = new MysAlertDao(mysAlertDaoConfig, this);
        registerDao(MysAlert.class, mysAlertDao);

        DaoConfig mysTaskDaoConfig = daoConfigMap.get(MysTaskDao.class).clone();
        mysTaskDaoConfig.initIdentityScope(type);
        mysTaskDao = new MysTaskDao(mysTaskDaoConfig, this);
        registerDao(MysTask.class, mysTaskDao);

        DaoConfig noteDaoConfig = daoConfigMap.get(NoteDao.class).clone();
        noteDaoConfig.initIdentityScope(type);
        noteDao = new NoteDao(noteDaoConfig, this);
        registerDao(Note.class, noteDao);

        DaoConfig spaceDaoConfig = daoConfigMap.get(SpaceDao.class).clone();
        spaceDaoConfig.initIdentityScope(type);
        spaceDao = new SpaceDao(spaceDaoConfig, this);
        registerDao(Space.class, spaceDao);

        DaoConfig surveyAnswerDaoConfig = daoConfigMap.get(SurveyAnswerDao.class).clone();
        surveyAnswerDaoConfig.initIdentityScope(type);
        surveyAnswerDao = new SurveyAnswerDao(surveyAnswerDaoConfig, this);
        registerDao(SurveyAnswer.class, surveyAnswerDao);

        DaoConfig taskDaoConfig = daoConfigMap.get(TaskDao.class).clone();
        taskDaoConfig.initIdentityScope(type);
        taskDao = new TaskDao(taskDaoConfig, this);
        registerDao(Task.class, taskDao);

        DaoConfig todoItemDaoConfig = daoConfigMap.get(TodoItemDao.class).clone();
        todoItemDaoConfig.initIdentityScope(type);
        todoItemDao = new TodoItemDao(todoItemDaoConfig, this);
        registerDao(TodoItem.class, todoItemDao);

        DaoConfig todoItemContentDaoConfig = daoConfigMap.get(TodoItemContentDao.class).clone();
        todoItemContentDaoConfig.initIdentityScope(type);
        todoItemContentDao = new TodoItemContentDao(todoItemContentDaoConfig, this);
        registerDao(TodoItemContent.class, todoItemContentDao);

        DaoConfig todoItemRankDaoConfig = daoConfigMap.get(TodoItemRankDao.class).clone();
        todoItemRankDaoConfig.initIdentityScope(type);
        todoItemRankDao = new TodoItemRankDao(todoItemRankDaoConfig, this);
        registerDao(TodoItemRank.class, todoItemRankDao);

        DaoConfig todoListDaoConfig = daoConfigMap.get(TodoListDao.class).clone();
        todoListDaoConfig.initIdentityScope(type);
        todoListDao = new TodoListDao(todoListDaoConfig, this);
        registerDao(TodoList.class, todoListDao);

        // Adding an entity means adding a block like this one, plus a field and a getter,
        // alongside matching entries in the master's three lists.
        DaoConfig todoListDetailsDaoConfig = daoConfigMap.get(TodoListDetailsDao.class).clone();
        todoListDetailsDaoConfig.initIdentityScope(type);
        todoListDetailsDao = new TodoListDetailsDao(todoListDetailsDaoConfig, this);
        registerDao(TodoListDetails.class, todoListDetailsDao);
    }

    /**
     * The getters hand out the session's own DAOs, and entities loaded through them share this
     * session's identity scope. Another session over the same database keeps a separate cache, so
     * an object saved through one session is a different instance from the one the other session
     * may hold.
     */
    public AdHocScheduleItemDao getAdHocScheduleItemDao() {
        return adHocScheduleItemDao;
    }

    public AlertDao getAlertDao() {
        return alertDao;
    }

    public BillingPingDao getBillingPingDao() {
        return billingPingDao;
    }

    public EventConnectionDao getEventConnectionDao() {
        return eventConnectionDao;
    }

    public GuestDao getGuestDao() {
        return guestDao;
    }

    public GuideMenuStateDao getGuideMenuStateDao() {
        return guideMenuStateDao;
    }

    public GuidePermissionDao getGuidePermissionDao() {
        return guidePermissionDao;
    }

    public GuideToSpaceRelationDao getGuideToSpaceRelationDao() {
        return guideToSpaceRelationDao;
    }

    public MeetingInvitationDao getMeetingInvitationDao() {
        return meetingInvitationDao;
    }

    public MeetingOrganizerDao getMeetingOrganizerDao() {
        return meetingOrganizerDao;
    }

    public MessageDao getMessageDao() {
        return messageDao;
    }

    public MyScheduleItemDao getMyScheduleItemDao() {
        return myScheduleItemDao;
    }

    public MysAlertDao getMysAlertDao() {
        return mysAlertDao;
    }

    public MysTaskDao getMysTaskDao() {
        return mysTaskDao;
    }

    public NoteDao getNoteDao() {
        return noteDao;
    }

    public SpaceDao getSpaceDao() {
        return spaceDao;
    }

    public SurveyAnswerDao getSurveyAnswerDao() {
        return surveyAnswerDao;
    }

    public TaskDao getTaskDao() {
        return taskDao;
    }

    public TodoItemDao getTodoItemDao() {
        return todoItemDao;
    }

    public TodoItemContentDao getTodoItemContentDao() {
        return todoItemContentDao;
    }

    public TodoItemRankDao getTodoItemRankDao() {
        return todoItemRankDao;
    }

    public TodoListDao getTodoListDao() {
        return todoListDao;
    }

    /**
     * Like the other getters, this cannot return null once construction has finished, since every
     * field is assigned a newly built DAO in the constructor.
     */
    public TodoListDetailsDao getTodoListDetailsDao() {
        return todoListDetailsDao;
    }

}
