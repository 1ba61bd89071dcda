/*
 * Creates one DAO for each of the 23 guide entity types for a single session and keeps them for
 * its lifetime. For each entity it copies the master's config, attaches an identity scope of the
 * chosen type to the copy, builds the DAO from that copy and registers it under the entity class.
 * The master's map is left untouched, so sessions made from the same master run on one Database
 * but keep their loaded-entity caches apart.
 */
package com.sydato.persistence.guide;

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
     * Final and assigned exactly once in the constructor, so the DAO objects stay the same while
     * the session lives.
     */
    private final GuideDao guideDao;
    private final GuideEventDao guideEventDao;
    private final GuideEventLocationDao guideEventLocationDao;
    private final GuideEventTrackDao guideEventTrackDao;
    private final GuideLocationDao guideLocationDao;
    private final GuideLocationMetadataDao guideLocationMetadataDao;
    private final GuideMapDao guideMapDao;
    private final GuideMenuItemDao guideMenuItemDao;
    private final GuideOptionDao guideOptionDao;
    private final GuidePoiDao guidePoiDao;
    private final GuidePoiCategoryDao guidePoiCategoryDao;
    private final GuidePoiCategoryLookupDao guidePoiCategoryLookupDao;
    private final GuidePoiLocationDao guidePoiLocationDao;
    private final GuideRegionDao guideRegionDao;
    private final GuideSponsorDao guideSponsorDao;
    private final GuideTourDao guideTourDao;
    private final GuideTourMediaDao guideTourMediaDao;
    private final GuideTourMediaTrackDao guideTourMediaTrackDao;
    private final GuideTourStopDao guideTourStopDao;
    private final GuideTourStopImageDao guideTourStopImageDao;
    private final GuideTourStopPointDao guideTourStopPointDao;
    private final GuideTrackDao guideTrackDao;
    private final GuideVenueDao guideVenueDao;

    /**
     * Each DAO class used below needs an entry in daoConfigMap; get returns null for an
     * unregistered class and the following clone then throws a NullPointerException, aborting the
     * whole session.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // Hands db to the base class, which every DAO created here shares and which holds the
        // class-to-DAO registry used by registerDao.
        super(db);

        // The copy isolates this session: initIdentityScope below writes to the clone, not to the
        // master's config, which further sessions still read.
        DaoConfig guideDaoConfig = daoConfigMap.get(GuideDao.class).clone();
        // Session type gives the DAO a fresh identity map; None leaves the config without one, so
        // loads create new objects each time.
        guideDaoConfig.initIdentityScope(type);
        // The DAO is built with this session as its owner.
        guideDao = new GuideDao(guideDaoConfig, this);
        // After registration the session's generic methods, such as insert(entity) or load(Class,
        // key), find this DAO through the entity's class.
        registerDao(Guide.class, guideDao);

        // Every following block uses the same four steps for one entity. The scope is set before
        // the DAO is built because the DAO takes its scope from the config at construction.
        DaoConfig guideEventDaoConfig = daoConfigMap.get(GuideEventDao.class).clone();
        guideEventDaoConfig.initIdentityScope(type);
        guideEventDao = new GuideEventDao(guideEventDaoConfig, this);
        registerDao(GuideEvent.class, guideEventDao);

        DaoConfig guideEventLocationDaoConfig = daoConfigMap.get(GuideEventLocationDao.class).clone();
        guideEventLocationDaoConfig.initIdentityScope(type);
        guideEventLocationDao = new GuideEventLocationDao(guideEventLocationDaoConfig, this);
        registerDao(GuideEventLocation.class, guideEventLocationDao);

        DaoConfig guideEventTrackDaoConfig = daoConfigMap.get(GuideEventTrackDao.class).clone();
        guideEventTrackDaoConfig.initIdentityScope(type);
        guideEventTrackDao = new GuideEventTrackDao(guideEventTrackDaoConfig, this);
        registerDao(GuideEventTrack.class, guideEventTrackDao);

        DaoConfig guideLocationDaoConfig = daoConfigMap.get(GuideLocationDao.class).clone();
        guideLocationDaoConfig.initIdentityScope(type);
        guideLocationDao = new GuideLocationDao(guideLocationDaoConfig, this);
        registerDao(GuideLocation.class, guideLocationDao);

        DaoConfig guideLocationMetadataDaoConfig = daoConfigMap.get(GuideLocationMetadataDao.class).clone();
        guideLocationMetadataDaoConfig.initIdentityScope(type);
        guideLocationMetadataDao = new GuideLocationMetadataDao(guideLocationMetadataDaoConfig, this);
        registerDao(GuideLocationMetadata.class, guideLocationMetadataDao);

        DaoConfig guideMapDaoConfig = daoConfigMap.get(GuideMapDao.class).clone();
        guideMapDaoConfig.initIdentityScope(type);
        guideMapDao = new GuideMapDao(guideMapDaoConfig, this);
        registerDao(GuideMap.class, guideMapDao);

        DaoConfig guideMenuItemDaoConfig = daoConfigMap.get(GuideMenuItemDao.class).clone();
        guideMenuItemDaoConfig.initIdentityScope(type);
        guideMenuItemDao = new GuideMenuItemDao(guideMenuItemDaoConfig, this);
        registerDao(GuideMenuItem.class, guideMenuItemDao);

        DaoConfig guideOptionDaoConfig = daoConfigMap.get(GuideOptionDao.class).clone();
        guideOptionDaoConfig.initIdentityScope(type);
        guideOptionDao = new GuideOptionDao(guideOptionDaoConfig, this);
        registerDao(GuideOption.class, guideOptionDao);

        DaoConfig guidePoiDaoConfig = daoConfigMap.get(GuidePoiDao.class).clone();
        guidePoiDaoConfig.initIdentityScope(type);
        guidePoiDao = new GuidePoiDao(guidePoiDaoConfig, this);
        registerDao(GuidePoi.class, guidePoiDao);

        DaoConfig guidePoiCategoryDaoConfig = daoConfigMap.get(GuidePoiCategoryDao.class).clone();
        guidePoiCategoryDaoConfig.initIdentityScope(type);
        guidePoiCategoryDao = new GuidePoiCategoryDao(guidePoiCategoryDaoConfig, this);
        registerDao(GuidePoiCategory.class, guidePoiCategoryDao);

        DaoConfig guidePoiCategoryLookupDaoConfig = daoConfigMap.get(GuidePoiCategoryLookupDao.class).clone();
        guidePoiCategoryLookupDaoConfig.initIdentityScope(type);
        guidePoiCategoryLookupDao = new GuidePoiCategoryLookupDao(guidePoiCategoryLookupDaoConfig, this);
        registerDao(GuidePoiCategoryLookup.class, guidePoiCategoryLookupDao);

        DaoConfig guidePoiLocationDaoConfig = daoConfigMap.get(GuidePoiLocationDao.class).clone();
        guidePoiLocationDaoConfig.initIdentityScope(type);
        guidePoiLocationDao = new GuidePoiLocationDao(guidePoiLocationDaoConfig, this);
        registerDao(GuidePoiLocation.class, guidePoiLocationDao);

        DaoConfig guideRegionDaoConfig = daoConfigMap.get(GuideRegionDao.class).clone();
        guideRegionDaoConfig.initIdentityScope(type);
        guideRegionDao = new GuideRegionDao(guideRegionDaoConfig, this);
        registerDao(GuideRegion.class, guideRegionDao);

        DaoConfig guideSponsorDaoConfig = daoConfigMap.get(GuideSponsorDao.class).clone();
        guideSponsorDaoConfig.initIdentityScope(type);
        guideSponsorDao = new GuideSponsorDao(guideSponsorDaoConfig, this);
        registerDao(GuideSponsor.class, guideSponsorDao);

        DaoConfig guideTourDaoConfig = daoConfigMap.get(GuideTourDao.class).clone();
        guideTourDaoConfig.initIdentityScope(type);
        guideTourDao = new GuideTourDao(guideTourDaoConfig, this);
        registerDao(GuideTour.class, guideTourDao);

        DaoConfig guideTourMediaDaoConfig = daoConfigMap.get(GuideTourMediaDao.class).clone();
        guideTourMediaDaoConfig.initIdentityScope(type);
        guideTourMediaDao = new GuideTourMediaDao(guideTourMediaDaoConfig, this);
        registerDao(GuideTourMedia.class, guideTourMediaDao);

        DaoConfig guideTourMediaTrackDaoConfig = daoConfigMap.get(GuideTourMediaTrackDao.class).clone();
        guideTourMediaTrackDaoConfig.initIdentityScope(type);
        guideTourMediaTrackDao = new GuideTourMediaTrackDao(guideTourMediaTrackDaoConfig, this);
        registerDao(GuideTourMediaTrack.class, guideTourMediaTrackDao);

        DaoConfig guideTourStopDaoConfig = daoConfigMap.get(GuideTourStopDao.class).clone();
        guideTourStopDaoConfig.initIdentityScope(type);
        guideTourStopDao = new GuideTourStopDao(guideTourStopDaoConfig, this);
        registerDao(GuideTourStop.class, guideTourStopDao);

        DaoConfig guideTourStopImageDaoConfig = daoConfigMap.get(GuideTourStopImageDao.class).clone();
        guideTourStopImageDaoConfig.initIdentityScope(type);
        guideTourStopImageDao = new GuideTourStopImageDao(guideTourStopImageDaoConfig, this);
        registerDao(GuideTourStopImage.class, guideTourStopImageDao);

        DaoConfig guideTourStopPointDaoConfig = daoConfigMap.get(GuideTourStopPointDao.class).clone();
        guideTourStopPointDaoConfig.initIdentityScope(type);
        guideTourStopPointDao = new GuideTourStopPointDao(guideTourStopPointDaoConfig, this);
        registerDao(GuideTourStopPoint.class, guideTourStopPointDao);

        DaoConfig guideTrackDaoConfig = daoConfigMap.get(GuideTrackDao.class).clone();
        guideTrackDaoConfig.initIdentityScope(type);
        guideTrackDao = new GuideTrackDao(guideTrackDaoConfig, this);
        registerDao(GuideTrack.class, guideTrackDao);

        // A new guide entity needs a block like this one, a field and a getter, plus entries in
        // all three lists of the guide DaoMaster.
        DaoConfig guideVenueDaoConfig = daoConfigMap.get(GuideVenueDao.class).clone();
        guideVenueDaoConfig.initIdentityScope(type);
        guideVenueDao = new GuideVenueDao(guideVenueDaoConfig, this);
        registerDao(GuideVenue.class, guideVenueDao);
    }

    /**
     * Returns this session's DAO, so objects loaded through it live in this session's identity
     * scope only; a second session over the same database holds separate instances of the same
     * rows.
     */
    public GuideDao getGuideDao() {
        return guideDao;
    }

    public GuideEventDao getGuideEventDao() {
        return guideEventDao;
    }

    public GuideEventLocationDao getGuideEventLocationDao() {
        return guideEventLocationDao;
    }

    public GuideLocationDao getGuideLocationDao() {
        return guideLocationDao;
    }

    public GuideLocationMetadataDao getGuideLocationMetadataDao() {
        return guideLocationMetadataDao;
    }

    public GuideMapDao getGuideMapDao() {
        return guideMapDao;
    }

    public GuideMenuItemDao getGuideMenuItemDao() {
        return guideMenuItemDao;
    }

    public GuideOptionDao getGuideOptionDao() {
        return guideOptionDao;
    }

    public GuidePoiDao getGuidePoiDao() {
        return guidePoiDao;
    }

    public GuidePoiCategoryDao getGuidePoiCategoryDao() {
        return guidePoiCategoryDao;
    }

    public GuidePoiCategoryLookupDao getGuidePoiCategoryLookupDao() {
        return guidePoiCategoryLookupDao;
    }

    public GuidePoiLocationDao getGuidePoiLocationDao() {
        return guidePoiLocationDao;
    }

    public GuideRegionDao getGuideRegionDao() {
        return guideRegionDao;
    }

    public GuideSponsorDao getGuideSponsorDao() {
        return guideSponsorDao;
    }

    public GuideTourDao getGuideTourDao() {
        return guideTourDao;
    }

    public GuideTourMediaDao getGuideTourMediaDao() {
        return guideTourMediaDao;
    }

    public GuideTourMediaTrackDao getGuideTourMediaTrackDao() {
        return guideTourMediaTrackDao;
    }

    public GuideTourStopDao getGuideTourStopDao() {
        return guideTourStopDao;
    }

    public GuideTourStopImageDao getGuideTourStopImageDao() {
        return guideTourStopImageDao;
    }

    public GuideTourStopPointDao getGuideTourStopPointDao() {
        return guideTourStopPointDao;
    }

    public GuideTrackDao getGuideTrackDao() {
        return guideTrackDao;
    }

    /**
     * Never null after construction, since every field is assigned a newly built DAO in the
     * constructor.
     */
    public GuideVenueDao getGuideVenueDao() {
        return guideVenueDao;
    }

}
