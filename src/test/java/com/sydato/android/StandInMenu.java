package com.sydato.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sydato.module_common.GuideParams;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.util.GlobalsUtil;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import standin.StandInServer;

/** The menu of the stand-in's guide 101 as the router opens its items, and waiting for the app's background work. */
public final class StandInMenu {

    /** What the router's module factories make of a menu item's url. */
    public static Intent intent(Context context, Class<?> activity, long menuItemId) {
        return module(context, activity, Persistence.GUIDE_SESSION.get((long) StandInGuide.ID).getGuideMenuItemDao().load(menuItemId).getUrl());
    }

    /** What the router's module factories make of gb://guide/101/{module}?{params}: the params as extras, the guide current. */
    public static Intent module(Context context, Class<?> activity, String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(context, activity);
        for (String name : uri.getQueryParameterNames()) {
            intent.putExtra(name, uri.getQueryParameter(name));
        }
        new GuideParams(StandInGuide.ID).setAsExtras(intent);
        GlobalsUtil.setGuide(GuideSet.get().getDownloadedWithId(StandInGuide.ID));
        return intent;
    }

    /** Runs the main looper until the app's background work (tasks, requests to the stand-in) has made {@code done} true. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // delayed posts come due too
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Asks the stand-in directly (as the signed-in user's other device or the web would): its JSON answer, or null. */
    public static JsonElement api(String method, String path, String json) throws Exception {
        Request.Builder request = new Request.Builder().url(StandInServer.root() + path)
                .method(method, json == null ? null : RequestBody.create(MediaType.parse("application/json"), json));
        if (BaseSessionState.getInstance() != null && BaseSessionState.getInstance().getData() != null) {
            request.header("Authorization", BaseSessionState.getInstance().getData());
        }
        String body = new OkHttpClient().newCall(request.build()).execute().body().string();
        return body.isEmpty() ? null : JsonParser.parseString(body);
    }
}
