/*
 * Calls the API host's deferred-download endpoints through Retrofit. enqueueDownload posts a guide
 * identifier and host name, and calls its listener once the call ends, whatever the outcome.
 * checkForDownload asks for a pending guide URI with short timeouts and extra headers. It stores
 * the parsed URI in guideUri and reports whether that URI is non-empty. getDeferredDownloadUri
 * returns this per-instance state, so it only holds a result after onDeferredDownloadWaiting has
 * fired.
 */
package com.sydato.android.app.activity.discovery;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.sydato.android.R;
import com.sydato.android.network.DeferredDownloadApi;
import com.sydato.android.network.DeferredDownloadBody;
import com.sydato.rest.Settings;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class DeferredDownloadHelper {

    /**
     * onComplete carries no result, so success and failure of the enqueue call look the same to
     * the caller.
     */
    public interface EnqueueDownloadListener {
        void onComplete();
    }

    public interface DeferredDownloadListener {
        // Called once the deferred download API has responded and we know whether
        // there is a valid referrer or not
        void onDeferredDownloadWaiting(boolean validReferrer);
    }

    /**
     * This stays empty until a successful response fills it, and an empty value is reported as no
     * valid referrer.
     */
    private String guideUri = "";
    private int guideId = -1;

    /**
     * This browser-style agent string includes the OS release, device model, build display id and
     * default locale, and is passed with the enqueue request.
     */
    private String createFakeChromeUserAgent() {
        return "Mozilla/5.0 ("
                + "Linux; Android "
                + Build.VERSION.RELEASE
                + "; "
                + Build.MODEL
                + " Build/"
                + Build.DISPLAY
                + "; "
                + Locale.getDefault().toString()
                + ") "
                + "AppleWebKit/537.36 (KHTML, like Gecko)"
                + " Chrome/60.0.0.0 Safari/537.36";
    }

    /**
     * The result has the form name/versionName_gbVersion (Linux; Android release; model
     * Build/display; locale). It throws when the app's own package info cannot be found.
     */
    private String createGuidebookUserAgent(Context context) throws PackageManager.NameNotFoundException {
        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        return "Guidebook/"
                + packageInfo.versionName
                + "_"
                + context.getResources().getInteger(R.integer.gb_version)
                + " "
                + "(Linux; Android "
                + Build.VERSION.RELEASE
                + "; "
                + Build.MODEL
                + " Build/"
                + Build.DISPLAY
                + "; "
                + Locale.getDefault().toString()
                + ")";
    }

    public void enqueueDownload(Context context, String guideIdentifier, String hostName, final EnqueueDownloadListener listener) {
        // A new Retrofit instance with a Gson converter is built on every call, using
        // Settings.getAPIHost for the base URL.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Settings.getAPIHost(context))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        DeferredDownloadApi deferredDownloadApi = retrofit.create(DeferredDownloadApi.class);

        // The body carries the guide identifier and host name, and its last two fields are null.
        Call<ResponseBody> call = deferredDownloadApi.enqueueDeferredDownload(
                new DeferredDownloadBody(guideIdentifier, hostName, null, null),
                createFakeChromeUserAgent());
        // Both callbacks only call onComplete; on Android, Retrofit delivers them on the main
        // thread.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                listener.onComplete();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                listener.onComplete();
            }
        });
    }

    public void checkForDownload(final Context context, final DeferredDownloadListener listener) {

        // Build a client with the user agent and timeouts
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();

        // Connect and read each give up after 1.5 seconds, so this check fails fast on a slow
        // network.
        final long READ_WRITE_TIMEOUT = 1500;
        clientBuilder.connectTimeout(READ_WRITE_TIMEOUT, TimeUnit.MILLISECONDS);
        clientBuilder.readTimeout(READ_WRITE_TIMEOUT, TimeUnit.MILLISECONDS);
        clientBuilder.addInterceptor(new Interceptor() {
            // The agent string is rebuilt for each request. If the package lookup fails, the
            // header is sent with an empty value rather than the request being aborted.
            @Override public okhttp3.Response intercept(Chain chain) throws IOException {

                // Set the user agent to a Guidebook user agent
                String userAgent = "";
                try {
                    userAgent = createGuidebookUserAgent(context);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                Request originalRequest = chain.request();
                Request.Builder requestBuilder = originalRequest.newBuilder();
                // addHeader appends rather than replaces, and the app id header comes from the
                // app_id string resource.
                requestBuilder.addHeader("User-Agent", userAgent);
                requestBuilder.addHeader("x-gb-appid", context.getResources().getString(R.string.app_id));
                Request request = requestBuilder.build();

                return chain.proceed(request);
            }
        });
        OkHttpClient httpClient = clientBuilder.build();

        // No converter factory is added, because the endpoint's raw ResponseBody is read as text
        // in onDeferredDownloadResponse.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Settings.getAPIHost(context))
                .client(httpClient)
                .build();

        DeferredDownloadApi deferredDownloadApi = retrofit.create(DeferredDownloadApi.class);
        Call<ResponseBody> call = deferredDownloadApi.getDeferredDownloadGuide();
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                onDeferredDownloadResponse(call, response, listener);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                onDeferredDownloadFailure(call, t, listener);
            }
        });
    }

    /**
     * A non-successful response, or one without a body, leaves guideUri as it was before
     * reporting.
     */
    public void onDeferredDownloadResponse(Call<ResponseBody> call, Response<ResponseBody> response, DeferredDownloadListener listener) {
        if(response.isSuccessful() && response.body() != null){
            try {

                // Parse the string response and strip surrounding quotes to prepare the Guide URI
                guideUri = response.body().string();
                // One pair of surrounding quotes is removed, so a five-character body "abc" with
                // its quotes becomes abc via substring(1, 4). A body without quotes is kept
                // unchanged.
                if(guideUri.startsWith("\"") && guideUri.endsWith("\"")){
                    guideUri = guideUri.substring(1, guideUri.length() - 1);
                }
            } catch (IOException e) {
                // A read failure is only logged, so validity is then decided from whatever
                // guideUri already held.
                e.printStackTrace();
            }
        }

        // A Guidebook deferred download referral is only valid if the guide uri is filled in
        listener.onDeferredDownloadWaiting(!TextUtils.isEmpty(guideUri));
    }

    /**
     * Returns "" until a successful response has stored a URI.
     */
    public String getDeferredDownloadUri() {
        return guideUri;
    }

    /**
     * On a network failure the error is logged and the listener is always told there is no valid
     * referrer, whatever guideUri holds.
     */
    public void onDeferredDownloadFailure(Call<ResponseBody> call, Throwable t, DeferredDownloadListener listener) {
        t.printStackTrace();
        listener.onDeferredDownloadWaiting(false);
    }
}
