/*
 * Holds the app's persistence objects in static lazy holders, so callers can reach them without
 * wiring them up. Application-scope holders build from APPLICATION and the app DaoSession.
 * Guide-scope holders take a guide id, and most of them build on that guide's own database session
 * from GUIDE_SESSION. Call setApplication, and setCurrentUserProvider for menu items, before any
 * holder is first read, because the create methods read these statics. clearGuideScope resets one
 * guide's values by walking every guide-scope holder, and each holder registers itself when
 * constructed.
 */
package com.sydato.persistence;

import android.app.Application;

import com.sydato.persistence.guideset.GuideSet;
import com.sydato.util.lazy.Lazy;
import com.sydato.util.lazy.ScopedLazy;

import java.util.HashSet;
import java.util.Set;

/**
 * Utility class allowing lazy access to the persistence layer components.
 */
public class Persistence {

    /**
     * Set through setSessionState; nothing in this class reads it.
     */
    public static BaseSessionState SESSION_STATE;

    /*
     * MAIN APPLICATION SCOPE
     */

    public static Application APPLICATION;
    public static CurrentUserProvider CURRENT_USER_PROVIDER;

    /**
     * Both inbox and menu-item persistence build on this app database session.
     */
    public static final Lazy<DaoSession> APP_SESSION = new Lazy<DaoSession>() {
        @Override
        protected DaoSession create() {
            return new GuidebookDatabase(APPLICATION).newAppSession();
        }
    };

    public static final Lazy<BundleLocationPersistence> BUNDLE_LOCATION_PERSISTENCE = new Lazy<BundleLocationPersistence>() {
        @Override
        protected BundleLocationPersistence create() {
            return new BundleLocationPersistence(APPLICATION);
        }
    };

    public static final Lazy<InboxPersistence> INBOX_PERSISTENCE = new Lazy<InboxPersistence>() {
        @Override
        protected InboxPersistence create() {
            return new InboxPersistence(APP_SESSION.get());
        }
    };

    public static final Lazy<RatingPreferences> RATING_PREFERENCES = new Lazy<RatingPreferences>() {
        @Override
        protected RatingPreferences create() {
            return new RatingPreferences(APPLICATION);
        }
    };

    public static final Lazy<TourPreferences> TOUR_PREFERENCES = new Lazy<TourPreferences>() {
        @Override
        protected TourPreferences create() {
            return new TourPreferences(APPLICATION);
        }
    };

    /*
     * GUIDE SCOPE
     */

    private static abstract class GuideScopedLazy<T> extends ScopedLazy<T, Long> {
        /**
         * Each GuideScopedLazy adds itself here when constructed, which is how clearGuideScope
         * reaches every guide-scope holder without listing them. A new guide-scope holder must
         * extend this class to be cleared.
         */
        private static final Set<GuideScopedLazy> GUIDE_SCOPED_LAZIES = new HashSet<GuideScopedLazy>();

        private GuideScopedLazy() {
            GUIDE_SCOPED_LAZIES.add(this);
        }
    }

    public static final com.sydato.util.lazy.ScopedLazy<com.sydato.persistence.guide.DaoSession, Long> GUIDE_SESSION = new GuideScopedLazy<com.sydato.persistence.guide.DaoSession>() {
        @Override
        protected com.sydato.persistence.guide.DaoSession create(Long guideId) {
            // Yields null unless all of these hold: the guide set is loaded, guideId and
            // APPLICATION are set, the guide is downloaded, and its database is available. For
            // example, the id of a guide that has not been downloaded gives null.
            return GuideSet.get() != null && guideId != null && APPLICATION != null && GuideSet.get().getDownloadedWithId(guideId.intValue()) != null && GuideSet.get().getDownloadedWithId(guideId.intValue()).getDatabase(APPLICATION) != null
                    ? GuideSet.get().getDownloadedWithId(guideId.intValue()).getDatabase(APPLICATION).getSession()
                    : null;
        }
    };

    public static final ScopedLazy<GuidePersistence, Long> GUIDE_PERSISTENCE = new GuideScopedLazy<GuidePersistence>() {
        @Override
        protected GuidePersistence create(Long guideId) {
            return new GuidePersistence(GUIDE_SESSION.get(guideId));
        }
    };

    public static final ScopedLazy<VenuePersistence, Long> VENUE_PERSISTENCE = new GuideScopedLazy<VenuePersistence>() {
        @Override
        protected VenuePersistence create(Long guideId) {
            return new VenuePersistence(GUIDE_SESSION.get(guideId));
        }
    };

    public static final ScopedLazy<GuideOptionPersistence, Long> GUIDE_OPTION_PERSISTENCE = new GuideScopedLazy<GuideOptionPersistence>() {
        @Override
        protected GuideOptionPersistence create(Long guideId) {
            return new GuideOptionPersistence(GUIDE_SESSION.get(guideId));
        }
    };

    public static final ScopedLazy<BundlePersistence, Long> BUNDLE_PERSISTENCE = new GuideScopedLazy<BundlePersistence>() {
        @Override
        protected BundlePersistence create(Long guideId) {
            // Built only from application-wide values and ignores guideId, yet it is keyed by
            // guide like the others and is reset by clearGuideScope.
            return new BundlePersistence(BUNDLE_LOCATION_PERSISTENCE.get(), APPLICATION.getResources());
        }
    };

    public static final ScopedLazy<SponsorPersistence, Long> SPONSOR_PERSISTENCE = new GuideScopedLazy<SponsorPersistence>() {
        @Override
        protected SponsorPersistence create(Long guideId) {
            return new SponsorPersistence(GUIDE_SESSION.get(guideId));
        }
    };

    public static final ScopedLazy<MenuItemsPersistence, Long> MENU_ITEMS_PERSISTENCE = new GuideScopedLazy<MenuItemsPersistence>() {
        @Override
        protected MenuItemsPersistence create(Long guideId) {
            // Unlike the other guide-scope holders, this one returns null instead of building when
            // the app session, guideId or guide session is missing.
            if (APP_SESSION.get() == null || guideId == null || GUIDE_SESSION.get(guideId) == null) {
                return null;
            }
            return new MenuItemsPersistence(APP_SESSION.get(), GUIDE_SESSION.get(guideId), guideId.longValue(), CURRENT_USER_PROVIDER);
        }
    };

    public static final ScopedLazy<TourPersistence, Long> TOUR_PERSISTENCE = new GuideScopedLazy<TourPersistence>() {
        @Override
        protected TourPersistence create(Long guideId) {
            return new TourPersistence(GUIDE_SESSION.get(guideId));
        }
    };

    /**
     * Clear all the guide-scoped persistence models for a guide.
     *
     * @param guideId the ID of the guide
     */
    public static void clearGuideScope(long guideId) {
        for (GuideScopedLazy lazy : GuideScopedLazy.GUIDE_SCOPED_LAZIES) {
            lazy.clear(guideId);
        }
    }

    public static void clearGuideScope(String guideName) {
        // The name must match a guide in the current guide set, because the id is read straight
        // from the lookup result.
        int guideId = GuideSet.get().get(guideName).getGuideId();
        clearGuideScope(guideId);
    }

    public static void setApplication(Application application) {
        APPLICATION = application;
    }

    public static void setCurrentUserProvider(CurrentUserProvider currentUserProvider) {
        CURRENT_USER_PROVIDER = currentUserProvider;
    }

    public static void setSessionState(BaseSessionState sessionState) {
        Persistence.SESSION_STATE = sessionState;
    }
}
