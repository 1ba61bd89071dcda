package com.sydato.android.app;

import android.preference.PreferenceManager;

import com.sydato.persistence.GuideSessionManager;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.sync.AdHocScheduleItemAsyncEdge;
import com.sydato.persistence.sync.Edges;
import com.sydato.persistence.sync.MyScheduleItemAsyncEdge;
import com.sydato.survey.metrics.SurveySessionManager;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;

import standin.StandInServer;

/**
 * GuidebookApplication on a device whose settings point it at the stand-in API server, and twitter4j's configuration
 * at the stand-in's Twitter (Robolectric creates it in place of the manifest's application); Retrofit calls back on the
 * main thread, as on a device. Each test starts it as a new process would: without the default EventBus, the guide set,
 * the sync edges and the session managers an earlier test's Application made, and with no task left waiting for an
 * earlier test's main looper.
 */
public class TestGuidebookApplication extends GuidebookApplication {

    @Override
    public void onCreate() {
        // Code that reads java.vm.name then takes this JVM for Android's.
        System.setProperty("java.vm.name", "Dalvik");
        // The server runs before the settings are written, since its root supplies the host.
        StandInServer.start();
        // commit writes synchronously, so the settings are in place before super.onCreate runs.
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putString("api_environment", getString(com.sydato.rest.R.string.EXTERNAL))
                .putString("host_ip", URI.create(StandInServer.root()).getHost()).commit();
        String twitter = StandInServer.root() + "twitter/"; // twitter4j's own configuration: Twitter is the stand-in's
        System.setProperty("twitter4j.restBaseURL", twitter + "1.1/");
        System.setProperty("twitter4j.oauth2.tokenURL", twitter + "oauth2/token");
        System.setProperty("twitter4j.oauth.requestTokenURL", twitter + "oauth/request_token");
        System.setProperty("twitter4j.oauth.authenticationURL", twitter + "oauth/authenticate");
        System.setProperty("twitter4j.oauth.accessTokenURL", twitter + "oauth/access_token");
        System.setProperty("twitter4j.oauth.consumerKey", "standin-key");
        System.setProperty("twitter4j.oauth.consumerSecret", "standin-secret");
        // A field that is renamed away throws here and fails the start, so no test runs with an
        // earlier one's instance.
        try {
            for (Field once : new Field[] {EventBus.class.getDeclaredField("defaultInstance"), GuideSet.class.getDeclaredField("APPLICATION"),
                    Edges.class.getDeclaredField("edges"), MyScheduleItemAsyncEdge.class.getDeclaredField("ourInstance"),
                    AdHocScheduleItemAsyncEdge.class.getDeclaredField("ourInstance"), GuideSessionManager.class.getDeclaredField("instance"),
                    SurveySessionManager.class.getDeclaredField("instance")}) {
                once.setAccessible(true);
                // A null target works only for static fields, which these all are.
                once.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        for (Thread thread : Thread.getAllStackTraces().keySet()) { // a task queued by an earlier test waits for that test's main looper:
            if (Arrays.stream(thread.getStackTrace()).anyMatch(f -> f.getClassName().equals("com.sydato.android.network.Task")
                    && f.getMethodName().equals("run"))) { // it goes on, and so do the app's serial tasks queued behind it
                thread.interrupt();
            }
        }
        // Last, so the app rebuilds its singletons from cleared fields and reads the settings
        // written above.
        super.onCreate();
    }
}
