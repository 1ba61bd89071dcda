/*
 * Asks a server whether this app build is still supported and returns the answer as a
 * Compatibility holding an optional message and a flag. getCompatibility builds one shared API
 * client on first use, then calls the version endpoint with the app id. A successful response
 * counts as compatible; a failed call is judged by its HTTP status, and only 400 marks the app
 * incompatible.
 */
package com.sydato.android.app.activity.minapp;

import android.content.Context;

import com.sydato.android.R;
import com.sydato.rest.ApiUtil;
import com.sydato.rest.TimeoutDns;

import okhttp3.OkHttpClient;

import java.util.concurrent.TimeUnit;

import retrofit.RetrofitError;
import support_retrofit.SupportRetrofit;
import retrofit.client.Response;

public class Compatibility {
    /**
     * Applied to connect, write, read and DNS lookup, so each phase of the check is limited to one
     * second.
     */
    private static int TIMEOUT_SECONDS = 1;
    /**
     * Built by getApi on first use and reused afterwards, so the context passed on that first call
     * is the one the client is built with.
     */
    private static CompatibilityApi api;
    public String message;
    public boolean isCompatible;

    public Compatibility() {
    }

    private static CompatibilityApi getApi(Context context) {
        if (api == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
            builder.writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
            builder.readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
            builder.dns(TimeoutDns.timeout(TIMEOUT_SECONDS, TimeUnit.SECONDS));
            builder.addInterceptor(ApiUtil.makeHeaderInterceptor());

            api = ApiUtil
                    .retrofitBuilder(context, builder.build())
                    .build()
                    .create(CompatibilityApi.class);
        }

        return api;
    }

    public static Compatibility getCompatibility(Context context) {
        CompatibilityApi api = getApi(context);
        String appId = context.getString(R.string.app_id);
        Compatibility compatibility;
        try {
            compatibility = SupportRetrofit.execute(api.isAppCompatible(appId));
            compatibility.isCompatible = true;
        } catch (RetrofitError ex) {
            try {
                // A failed call may still carry a message in its body; if parsing fails or yields
                // null, an empty instance is used and message stays null.
                compatibility = (Compatibility) ex.getBodyAs(Compatibility.class);
                if (compatibility == null) {
                    compatibility = new Compatibility();
                }
            } catch (Exception e) {
                compatibility = new Compatibility();
            }
            Response response = ex.getResponse();
            int statusCode = 0;
            if (response != null) {
                statusCode = response.getStatus();
            }
            // Example: status 400 gives false, status 500 gives true, and a call with no response
            // (statusCode left at 0) also gives true, so an unreachable server does not block the
            // app.
            compatibility.isCompatible = statusCode != 400;
        }
        return compatibility;
    }
}
