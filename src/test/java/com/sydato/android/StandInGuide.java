package com.sydato.android;

import static com.sydato.android.StandInMenu.await;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import com.sydato.android.app.activity.guide.container.ContainerActivity;
import com.sydato.android.util.GBGsonBuilder;
import com.sydato.models.ThemeColor;
import com.sydato.module_common.GuideParams;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.GuideBundle;
import com.sydato.persistence.GuideBundleFactory;
import com.sydato.persistence.GuideToSpaceRelation;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.Space;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.spaces.AndroidSpaceFilePersister;
import com.sydato.persistence.spaces.DaoSpaceDbPersister;
import com.sydato.persistence.spaces.GuideToSpaceRelationWrapper;
import com.sydato.persistence.spaces.SharedPrefsCurrentSpacePersister;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.rest.Settings;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.ThemeManager;
import com.sydato.util.router.UriLauncher;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;


/** The stand-in's guide 101 downloaded into the app, as a finished download leaves it (the start's wiring is not in the build yet). */
public final class StandInGuide {

    public static final int ID = 101;
    private static final String PID = "64bed693203aa1856f60d846c517704dd7d64e3a";

    public static Guide install() throws Exception {
        return install(ID, PID);
    }

    /** One of the stand-in's guides, downloaded as the signed-in user if any (an invite-only one needs an invited user). */
    public static Guide install(int id, String pid) throws Exception {
        Application app = StandInApp.serve();
        String url = Settings.getAPIHost(app) + "/service/v5/guides/" + pid + "/bundle/?space_uid="
                + app.getString(com.sydato.persistence.R.string.space_uid);
        Field bundles = GuideBundle.class.getDeclaredField("GUIDE_BUNDLES"); // kept per process, with the paths of
        bundles.setAccessible(true);                                          // the Application that first asked
        ((Map<?, ?>) bundles.get(null)).clear();
        URLConnection download = new URL(url).openConnection();
        if (BaseSessionState.getInstance() != null && BaseSessionState.getInstance().getData() != null) {
            download.setRequestProperty("Authorization", BaseSessionState.getInstance().getData());
        }
        try (InputStream zip = download.getInputStream()) {
            GuideBundleFactory.createFromZipFile(zip, pid, app);
        }
        GuidebookDatabase.resetDb(); // a fresh app database, not an earlier test's
        Persistence.APPLICATION = app;
        ThemeManager.setCurrentTheme(null); // no space theme: the start would set the space's
        Field application = GuideSet.class.getDeclaredField("APPLICATION"); // set once per process in the app,
        application.setAccessible(true);                                   // but each test has its own Application
        application.set(null, null);
        GuideSet.initialize(app, BaseSessionState.getInstance(), null);
        return GuideSet.get().getDownloadedWithId(id);
    }

    /** A guide downloaded as a user does it: its link tapped on {@code from}, then its Download button; the guide's screen, opened. */
    public static ContainerActivity download(Activity from, int id) throws Exception {
        assertTrue(UriLauncher.launch("gb://guide/" + id, from));
        Activity fetch = StandInApp.next(from);
        await(() -> shadowOf(fetch).peekNextStartedActivity() != null);
        Activity details = StandInApp.next(fetch);
        details.findViewById(R.id.downloadButton).performClick();
        await(() -> shadowOf(details).peekNextStartedActivity() != null);
        return StandInApp.next(details);
    }

    /** The app's space (space()) with the guide in it, as a download there leaves it (after StandInUser: the start's Gson reads the spaces' themes). */
    public static void inAppSpace() {
        RetrofitProvider.setDefaultGson(GBGsonBuilder.build());
        space();
        GuideToSpaceRelationWrapper spaces = new GuideToSpaceRelationWrapper(RuntimeEnvironment.getApplication());
        GuideToSpaceRelation relation = spaces.getOrCreateRelation(PID);
        relation.addSpace(SpacesManager.get().getCurrentSpace().getUid());
        spaces.update(relation);
    }

    /** What the router's module factories make of gb://guide/101/{module}?id={id}. */
    public static Intent intent(Context context, Class<?> activity, String id) {
        Intent intent = new Intent(context, activity).putExtra("id", id);
        new GuideParams(ID).setAsExtras(intent);
        return intent;
    }

    /** The app's own space (not gated) as the current one, as the start's SpacesManager leaves it. */
    public static void space() {
        Application app = RuntimeEnvironment.getApplication();
        SpacesManager.init(new AndroidSpaceFilePersister(app), new DaoSpaceDbPersister(app), new SharedPrefsCurrentSpacePersister(app),
                AppTheme::new, () -> true);
        Space space = new Space();
        space.setUid(app.getString(com.sydato.persistence.R.string.space_uid));
        AppTheme theme = new AppTheme();
        for (ThemeColor color : ThemeColor.values()) {
            theme.put(color, Color.DKGRAY); // the space drawer paints its icons with them
        }
        space.setTheme(theme);
        SpacesManager.get().add(space);
    }
}
