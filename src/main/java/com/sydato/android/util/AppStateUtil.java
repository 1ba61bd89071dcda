/*
 * Static hooks for the app's lifecycle. onAppCreate wires the session, spaces, REST clients,
 * experiments, push, downloads and routing, in an order where later steps use what earlier ones
 * set up. The sign-in and sign-out hooks change the stored token and user, then refresh the auth
 * token through the same authHandler that initRest created. They then post a sticky
 * CurrentUserUpdatedEvent. onGuideOpen sets the global guide that the REST layer's
 * CurrentGuideProvider reads on each call.
 */
package com.sydato.android.util;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.google.gson.Gson;
import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.android.R;
import com.sydato.android.admin.AdminActivity;
import com.sydato.android.admin.ui.AdminFragmentProvider;
import com.sydato.android.app.GuidebookApplication;
import com.sydato.android.app.activity.FeedActivity;
import com.sydato.android.app.activity.GoogleMapsActivity;
import com.sydato.android.app.activity.InboxActivity;
import com.sydato.android.app.activity.MapActivity;
import com.sydato.android.app.activity.NotesActivity;
import com.sydato.android.app.activity.WebActivity;
import com.sydato.android.app.activity.menuitem_card.MenuItemCardFragmentProvider;
import com.sydato.android.app.activity.menuitem_card.MenuItemCardHomeActivity;
import com.sydato.android.app.activity.tour.TourActivity;
import com.sydato.android.app.activity.tour.TourFragmentProvider;
import com.sydato.android.app.receiver.EventAlertAlarm;
import com.sydato.android.attendance.util.GuideAccessManager;
import com.sydato.android.attendance.util.RegisterUserManager;
import com.sydato.android.billing.BillingKey;
import com.sydato.android.billing.BillingPingSigner;
import com.sydato.android.billing.BillingSessionState;
import com.sydato.android.controller.FcmPush;
import com.sydato.android.controller.FeedProvider;
import com.sydato.android.controller.GoogleMapsProvider;
import com.sydato.android.controller.InboxProvider;
import com.sydato.android.controller.MapProvider;
import com.sydato.android.controller.NotesProvider;
import com.sydato.android.controller.WebProvider;
import com.sydato.android.controller.analytics.MixPanelTracker;
import com.sydato.android.controller.urilauncher.AppLauncherProvider;
import com.sydato.android.model.UserSignInResponse;
import com.sydato.android.schedule.ScheduleFeatureModule;
import com.sydato.android.sync.LikeSync;
import com.sydato.common.presenter_utils.AndroidHandler;
import com.sydato.experiments.ExperimentsCacheManager;
import com.sydato.experiments.SharedPrefsExperimentsPersister;
import com.sydato.models.ThemeColor;
import com.sydato.models.User;
import com.sydato.module_common.FeatureModule;
import com.sydato.persistence.BaseAppTheme;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.Push;
import com.sydato.persistence.SessionState;
import com.sydato.persistence.Space;
import com.sydato.persistence.buildType.Build;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.spaces.AndroidSpaceFilePersister;
import com.sydato.persistence.spaces.DaoSpaceDbPersister;
import com.sydato.persistence.spaces.DefaultThemeProvider;
import com.sydato.persistence.spaces.SharedPrefsCurrentSpacePersister;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.ApiUtil;
import com.sydato.rest.ApiUtils;
import com.sydato.rest.Settings;
import com.sydato.rest.rest.BuilderInterceptor;
import com.sydato.rest.rest.GuideCallAdapterFactory;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.rxdownloader.RxDownloader;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.ThemeManager;
import com.sydato.util.eventbus.CurrentUserUpdatedEvent;
import com.sydato.util.router.FragmentResolver;
import com.sydato.util.router.UriLauncher;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Locale;

/**
 * What the app does when it starts, when a guide opens and when the user signs in or out.
 */
public class AppStateUtil {

    /**
     * Assigned in initRest and passed to ApiUtils.updateAuthToken on sign in and sign out; it is
     * null until onAppCreate has run.
     */
    private static BuilderInterceptor.AuthHandler authHandler;

    private AppStateUtil() {
    }

    /**
     * Wires the app before its first screen: REST clients pointed at Settings' hosts, session, spaces,
     * experiments, analytics, push, the router, and the signed-in user.
     */
    public static void onAppCreate(Application app) {
        Context context = app.getApplicationContext();

        AnalyticsTrackerUtil.addTracker(new MixPanelTracker(context));

        // The session and persistence are set up before GuideSet.initialize and
        // SpacesManager.init, which use the session state.
        SessionState.setInstance(context);
        Persistence.setApplication(app);
        Persistence.setCurrentUserProvider(new GlobalsUtilCurrentUserProvider());
        GuideSet.initialize(context, BaseSessionState.getInstance(), EventAlertAlarm.class);

        SpacesManager.init(
                new AndroidSpaceFilePersister(context),
                new DaoSpaceDbPersister(context),
                new SharedPrefsCurrentSpacePersister(context),
                new ResourceThemeProvider(context.getResources(), context.getPackageName()),
                () -> BaseSessionState.getInstance().isUserLoggedIn());
        Gson gson = GBGsonBuilder.build();
        RetrofitProvider.setDefaultGson(gson); // the spaces keep their themes in its JSON
        // Runs after SpacesManager.init, since it queries the manager, and before the theme is
        // loaded and REST is set up.
        addAppSpace(context);
        ThemeManager.loadLastTheme();
        initRest(context, gson); // its headers name the current space

        ExperimentsCacheManager.initialize(new SharedPrefsExperimentsPersister(context));

        Push.setPushImplementation(new FcmPush(context));
        Push.get().initialize(context);

        RxDownloader.init(Schedulers.io(), AndroidSchedulers.mainThread(), 2); // guide bundles and tour media

        UriLauncher.setLauncherProvider(new AppLauncherProvider());
        registerFragmentProviders();

        AccountUtil.loadCurrentUserFromCache(context);
        RegisterUserManager.onAppStart(context);
        // The cached user is loaded first. A sync with the server happens only when a session
        // token says the user is signed in.
        if (BaseSessionState.getInstance().isUserLoggedIn()) {
            AccountUtil.sync(context);
        }
    }

    public static void onAppConfigurationChanged(Application app, Configuration configuration) {
        // Replaces the static Resources so that code reading RESOURCES sees the new configuration,
        // such as a changed locale.
        GuidebookApplication.RESOURCES = app.getResources();
    }

    public static void onGuideOpen(Context context, Guide guide) {
        // The global guide is set first, so later REST calls report this guide through the
        // CurrentGuideProvider from initRest.
        GlobalsUtil.setGuide(guide);
        GuideAccessManager.get().onGuideOpened(guide);
        RegisterUserManager.get().registerUserIfNeeded(guide);
    }

    public static void onUserSignedIn(UserSignInResponse.Data data, Context context) {
        onUserSignedIn(data.getJwt(), data.getUser(), context);
    }

    public static void onUserSignedIn(String token, User user, Context context) {
        // The token is stored before updateAuthToken, so SessionAuthHandler.getJwt already returns
        // the new token there.
        BaseSessionState.getInstance().setData(token);
        AccountUtil.setCurrentUser(context, user);
        ApiUtils.updateAuthToken(context, authHandler);
        // Sticky, so screens that subscribe later still receive the last user change.
        EventBus.getDefault().postSticky(new CurrentUserUpdatedEvent());
        AccountUtil.sync(context);
        LikeSync.syncLikes(context);
    }

    public static void onUserSignedOut(Context context) {
        BaseSessionState.getInstance().clearData();
        AccountUtil.setCurrentUser(context, null);
        AccountUtil.clearSyncData(context);
        // Runs after clearData, so getJwt returns the cleared session state when the token is
        // refreshed.
        ApiUtils.updateAuthToken(context, authHandler);
        EventBus.getDefault().postSticky(new CurrentUserUpdatedEvent());
    }

    /**
     * On the first start, the app's own space as its resources describe it (NORMAL builds ask the server for no
     * space update).
     */
    private static void addAppSpace(Context context) {
        SpacesManager spacesManager = SpacesManager.get();
        // Only a missing default space is created, so the resource values here apply on the first
        // start and don't overwrite a stored copy later.
        if (!spacesManager.spaceExists(spacesManager.getDefaultSpaceUid())) {
            Space space = new Space();
            space.setUid(spacesManager.getDefaultSpaceUid());
            space.setName(context.getString(R.string.application_name));
            space.setGuidebookLoginEnabled(context.getResources().getBoolean(R.bool.guidebook_login_enabled));
            space.setNearbyGuidesEnabled(context.getResources().getBoolean(R.bool.nearby_guides_enabled));
            space.setUseGoogleMaps(Build.isUseGoogleMaps(context));
            spacesManager.add(space);
        }
    }

    private static void initRest(final Context context, Gson gson) {
        authHandler = new SessionAuthHandler(context);
        BuilderInterceptor.AppInfo appInfo = new AppInfo(context);

        // Retrofit needs base URLs that end in "/". A host string such as "host" becomes "host/",
        // and one already ending in "/" stays unchanged.
        RetrofitProvider.BASE_URL_DEFAULT = withTrailingSlash(Settings.getAPIHost(context));
        RetrofitProvider.MARIE_URL_DEFAULT = withTrailingSlash(Settings.getMetricsHost(context));
        RetrofitProvider.setAuthHandler(authHandler);
        RetrofitProvider.setAppInfo(appInfo);
        RetrofitProvider.setSigner(new BillingRequestSigner(context));
        // Both methods read GlobalsUtil.GUIDE on each call, so they follow whatever onGuideOpen
        // last set.
        RetrofitProvider.setCurrentGuideProvider(new GuideCallAdapterFactory.CurrentGuideProvider() {
            @Override
            public boolean hasGuide() {
                return GlobalsUtil.GUIDE != null;
            }

            @Override
            public String getCurrentProductIdentifier() {
                return GlobalsUtil.GUIDE == null ? null : GlobalsUtil.GUIDE.getProductIdentifier();
            }
        });
        RetrofitProvider.setHandler(new AndroidHandler());

        ApiUtil.init(gson);
        ApiUtils.init(context, authHandler, appInfo);
    }

    private static void registerFragmentProviders() {
        FragmentResolver.register(MapActivity.class, new MapProvider());
        FragmentResolver.register(GoogleMapsActivity.class, new GoogleMapsProvider());
        FragmentResolver.register(InboxActivity.class, new InboxProvider());
        FragmentResolver.register(NotesActivity.class, new NotesProvider());
        FragmentResolver.register(WebActivity.class, new WebProvider());
        FragmentResolver.register(FeedActivity.class, new FeedProvider());
        FragmentResolver.register(AdminActivity.class, new AdminFragmentProvider());
        FragmentResolver.register(MenuItemCardHomeActivity.class, new MenuItemCardFragmentProvider());
        FragmentResolver.register(TourActivity.class, new TourFragmentProvider());

        FeatureModule schedule = new ScheduleFeatureModule();
        // The schedule module supplies both the class and its provider, so this registration lives
        // with the module, not in the list above.
        FragmentResolver.register(schedule.getFragmentProviderClass(), schedule.createFragmentProvider());
    }

    private static String withTrailingSlash(String url) {
        return url.endsWith("/") ? url : url + "/";
    }

    private static class SessionAuthHandler implements BuilderInterceptor.AuthHandler {
        private final Context context;

        SessionAuthHandler(Context context) {
            this.context = context;
        }

        @Override
        public String getJwt() {
            // Read from the session on every call, so a token stored by onUserSignedIn takes
            // effect without rebuilding the clients.
            return BaseSessionState.getInstance().getData();
        }

        @Override
        public boolean isLoginEnabled() {
            return Build.isLoginEnabled(context);
        }

        @Override
        public void expireToken() {
            // When the token expires, this calls AccountUtil.getJwtForGbst with the stored
            // context.
            AccountUtil.getJwtForGbst(context);
        }
    }

    private static class AppInfo implements BuilderInterceptor.AppInfo {
        private final Context context;

        AppInfo(Context context) {
            this.context = context;
        }

        @Override
        public String getAppId() {
            return context.getString(R.string.app_id);
        }

        @Override
        public String getUUID() {
            return ApiUtils.getUUID(context);
        }

        @Override
        public String getUUIDHash() {
            return ApiUtils.getUUIDHash(context);
        }

        @Override
        public String getUserAgent() {
            return UserAgentUtil.makeUserAgent(context);
        }

        @Override
        public String getAppUID() {
            return context.getString(R.string.app_uid);
        }

        @Override
        public String getCurrentSpaceUid() {
            SpacesManager spacesManager = SpacesManager.get();
            // Returns null if the spaces manager hasn't been initialised. Once it exists, this
            // sends the current space's uid with each request.
            return spacesManager == null ? null : spacesManager.getCurrentSpace().getUid();
        }

        @Override
        public String getGuidebookVersion() {
            // Sends the package's versionCode as text, so version code 512 is sent as "512".
            return String.valueOf(Build.getPackageInfo(context).versionCode);
        }

        @Override
        public String getApiRoot() {
            return Settings.getAPIHost(context);
        }
    }

    /**
     * Signs requests with the billing key the device got when it registered.
     */
    private static class BillingRequestSigner implements BuilderInterceptor.RequestSigner {
        private final BillingSessionState billingState;

        BillingRequestSigner(Context context) {
            billingState = BillingSessionState.getInstance(context);
        }

        @Override
        public boolean canSign() {
            // Signing is possible only once the billing state holds a key.
            return billingState.hasKey();
        }

        @Override
        public String getHash(String body) {
            return BillingPingSigner.sign(body, billingState.getKey());
        }

        @Override
        public String getSdid() {
            BillingKey key = billingState.getKey();
            // With no key, the SDID is null instead of an error.
            return key == null ? null : key.getSDID();
        }
    }

    /**
     * The app's own colours (R.color.<theme color name>) as the theme of spaces that come without one.
     */
    private static class ResourceThemeProvider implements DefaultThemeProvider {
        private final Resources resources;
        private final String packageName;

        ResourceThemeProvider(Resources resources, String packageName) {
            this.resources = resources;
            this.packageName = packageName;
        }

        @Override
        public BaseAppTheme getDefaultTheme() {
            AppTheme theme = new AppTheme();
            for (ThemeColor color : ThemeColor.values()) {
                // Each ThemeColor constant is looked up as a colour resource named after the
                // constant in lower case, so FOO_BAR maps to R.color.foo_bar. Locale.US keeps the
                // lower-casing independent of the device's language.
                int id = resources.getIdentifier(color.name().toLowerCase(Locale.US), "color", packageName);
                // getIdentifier returns 0 when no such resource exists, so colours the app doesn't
                // define are left out of the theme.
                if (id != 0) {
                    theme.put(color, resources.getColor(id, null));
                }
            }
            return theme;
        }
    }
}
