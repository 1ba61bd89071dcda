package com.sydato.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sydato.persistence.BaseSessionState;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import standin.StandInServer;

/** Waiting for the app's background work, and the stand-in asked directly. */
public final class StandInMenu {

    /** Runs the main looper until the app's background work (tasks, requests to the stand-in) has made {@code done} true. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds, each 50 ms of looper time plus 50 ms of real time: about 10 s in
        // all.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // delayed posts come due too
            Thread.sleep(50);
        }
        // Fails the test if done is still false after the last round.
        assertTrue(done.getAsBoolean());
    }

    /** Asks the stand-in directly (as the signed-in user's other device or the web would): its JSON answer, or null. */
    public static JsonElement api(String method, String path, String json) throws Exception {
        Request.Builder request = new Request.Builder().url(StandInServer.root() + path)
                .method(method, json == null ? null : RequestBody.create(MediaType.parse("application/json"), json));
        // The stored session data is sent as it is, with no prefix. Without a session the request
        // goes out unauthenticated.
        if (BaseSessionState.getInstance() != null && BaseSessionState.getInstance().getData() != null) {
            request.header("Authorization", BaseSessionState.getInstance().getData());
        }
        // The status is not checked: an error answer's body is returned like any other.
        String body = new OkHttpClient().newCall(request.build()).execute().body().string();
        // An empty body gives null. A body that is not JSON throws.
        return body.isEmpty() ? null : JsonParser.parseString(body);
    }
}
