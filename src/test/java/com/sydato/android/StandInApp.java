package com.sydato.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.sydato.android.model.UserSignInResponse;
import com.sydato.android.parsing.UserSignInResponseDataDeserializer;
import com.sydato.android.util.AppStateUtil;
import com.sydato.chameleon.ChameleonStyleGraph;
import com.sydato.chameleon.core.DefaultResourceFetcher;
import com.sydato.android.util.GBGsonBuilder;
import com.sydato.persistence.Space;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.spaces.AndroidSpaceFilePersister;
import com.sydato.persistence.spaces.DaoSpaceDbPersister;
import com.sydato.persistence.spaces.SharedPrefsCurrentSpacePersister;
import com.sydato.ui.theme.AppTheme;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.rest.ApiUtil;
import com.sydato.rest.rest.RetrofitProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.URI;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** The app started against the stand-in (its Settings' host, AppStateUtil.onAppCreate), its own space on the device. */
public final class StandInApp {

    public static Application start() throws Exception {
        Application app = serve();
        GuidebookDatabase.resetDb();
        clear(ApiUtil.class, "adapterSecure"); // not an earlier test's legacy API, with its converter
        RetrofitProvider.client = null;
        RetrofitProvider.setDefaultGson(GBGsonBuilder.build()); // the app's own space, on the device before its start
        SpacesManager.init(new AndroidSpaceFilePersister(app), new DaoSpaceDbPersister(app), new SharedPrefsCurrentSpacePersister(app), AppTheme::new, () -> false);
        String space = new OkHttpClient().newCall(new Request.Builder().url(StandInServer.root() + "service/v5/spaces/"
                + app.getString(com.sydato.persistence.R.string.space_uid) + "/").build()).execute().body().string();
        SpacesManager.get().add(RetrofitProvider.getGson().fromJson(space, Space.class));
        ChameleonStyleGraph.init(new DefaultResourceFetcher(app)); // GuidebookApplication.onCreate
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        AppStateUtil.onAppCreate(app);
        Persistence.setApplication(app);
        Thread.setDefaultUncaughtExceptionHandler(handler); // not Mixpanel's, which ends the process
        clear(GuideSet.class, "APPLICATION"); // the guides on the device
        GuideSet.initialize(app, BaseSessionState.getInstance(), null);
        return app;
    }

    /** The stand-in started and the app's own setting pointed at it (its Settings' host). */
    static Application serve() {
        Application app = RuntimeEnvironment.getApplication();
        System.setProperty("java.vm.name", "Dalvik"); // as on a device: Retrofit calls back on the main thread
        StandInServer.start();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("api_environment", app.getString(com.sydato.rest.R.string.EXTERNAL))
                .putString("host_ip", URI.create(StandInServer.root()).getHost()).commit();
        return app;
    }

    /** Set once per process in the app, but each test has its own Application and wiring. */
    private static void clear(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** A seed user signed in as a login leaves them (AppStateUtil.onUserSignedIn). */
    public static void signIn(String email, String password) throws Exception {
        String login = new OkHttpClient().newCall(new Request.Builder().url(StandInServer.root() + "ua/v1/login/").post(new FormBody.Builder()
                .add("provider", "gb").add("credentials", "email=" + email + "&password=" + password).build()).build()).execute().body().string();
        AppStateUtil.onUserSignedIn(new GsonBuilder().registerTypeAdapter(UserSignInResponse.Data.class, new UserSignInResponseDataDeserializer())
                .create().fromJson(login, UserSignInResponse.class).getData(), RuntimeEnvironment.getApplication());
    }

    /** The activity {@code from} started last, created and resumed. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }

    /** The first view of the type in the tree, laid out. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
            view.layout(0, 0, 1080, view.getMeasuredHeight());
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** An image of that size picked in the gallery app, handed back to the pick {@code activity} started last. */
    public static void pick(Activity activity, int width, int height) throws Exception {
        File picked = new File(activity.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));
    }

    /** The text of the snackbar {@code activity} shows, once shown. */
    public static String snackbar(Activity activity) throws Exception {
        int id = com.google.android.material.R.id.snackbar_text;
        StandInMenu.await(() -> activity.findViewById(id) != null);
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
