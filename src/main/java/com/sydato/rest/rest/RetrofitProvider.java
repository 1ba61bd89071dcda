/*
 * Builds the shared OkHttpClient and the Retrofit instances that create API interfaces, for two
 * fixed base URLs or any given one. The static collaborators (auth handler, app info, signer,
 * guide provider, handler) must be set through the setters before the first API is created. The
 * client is then built once and reused, so later setter or debug changes do not reach it. Every
 * Retrofit instance shares that client, the Gson from setDefaultGson and the callHashes map, which
 * links BuilderCallAdapterFactory with BuilderInterceptor.
 */
package com.sydato.rest.rest;

import androidx.annotation.NonNull;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.google.gson.Gson;
import com.sydato.common.presenter_utils.HandlerWrapper;

import okhttp3.logging.HttpLoggingInterceptor;
import okhttp3.OkHttpClient;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitProvider {

    public static class ApiResponseException extends RuntimeException {
        public ApiResponseException(String method, String url, int code, String message) {
            super (String.format("ApiResponseException: %s %s\nCode: %d\nMessage: %s", method, url, code, message));
        }
    }

    /**
     * Public and mutable, but read only when the cached Retrofit is built, so reassigning it later
     * has no effect until setDefaultGson clears the cache.
     */
    public static String BASE_URL_DEFAULT = "https://builder.app.example/";
    public static String MARIE_URL_DEFAULT = "https://metrics.app.example/";

    /**
     * One instance serves the client; setHandler forwards its handler here.
     */
    public static final GuideInterceptor guideInterceptor = new GuideInterceptor();

    public static Retrofit builderRetrofit;
    public static Retrofit marieRetrofit;
    public static OkHttpClient client;

    private static BuilderInterceptor.AuthHandler authHandler = null;
    private static BuilderInterceptor.AppInfo appInfo = null;
    private static BuilderInterceptor.RequestSigner signer = null;
    private static GuideCallAdapterFactory.CurrentGuideProvider currentGuideProvider = null;

    private static HandlerWrapper handler;

    private static Gson DEFAULT_GSON = null;

    /**
     * Synchronized because the call adapter factory and the interceptor both use it, and they may
     * run on different threads.
     */
    private static Map<Integer, List<Annotation>> callHashes = Collections.synchronizedMap(new HashMap<Integer, List<Annotation>>());

    /**
     * Returns the cached client if there is one; otherwise it fails fast with an
     * IllegalStateException that names the first missing collaborator. Interceptors run in the
     * order added: logging (debug only), then BuilderInterceptor, then guideInterceptor.
     */
    private static OkHttpClient getOkHttpClient() {
        if (client != null) {
            return client;
        }

        if (authHandler == null) throw new IllegalStateException("RetrofitProvider needs an AuthHandler before use!");
        if (appInfo == null) throw new IllegalStateException("RetrofitProvider needs an AppInfo before use!");
        if (signer == null) throw new IllegalStateException("RetrofitProvider needs a RequestSigner before use!");
        if (currentGuideProvider == null) throw new IllegalStateException("RetrofitProvider needs a CurrentGuideProvider before use!");
        if (handler == null) throw new IllegalStateException("RetrofitProvider needs a HandlerWrapper before use!");

        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // DEBUG is read only here, so setDebug must come before the first API is created.
        if (DEBUG) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(loggingInterceptor);
            builder.addNetworkInterceptor(new StethoInterceptor());
        }

        builder.addInterceptor(new BuilderInterceptor(callHashes, authHandler, appInfo, signer));
        builder.addInterceptor(guideInterceptor);

        client = builder.build();
        return client;
    }

    public static Gson getGson() {
        return DEFAULT_GSON;
    }

    public static void setDefaultGson(@NonNull Gson gson) {
        DEFAULT_GSON = gson;

        // Dropping the cached instances makes the next newBuilderApi or newMarieApi rebuild with
        // the new Gson; the client itself is kept.
        builderRetrofit = null;
        marieRetrofit = null;
    }

    private static Retrofit initializeRetrofit(String baseURL) {
        return new Retrofit.Builder()
                .baseUrl(baseURL)
                .addConverterFactory(GsonConverterFactory.create(DEFAULT_GSON))
                .addCallAdapterFactory(new BuilderCallAdapterFactory(callHashes))
                .addCallAdapterFactory(new GuideCallAdapterFactory(currentGuideProvider))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addCallAdapterFactory(new RetryCallAdapterFactory())
                .client(getOkHttpClient())
                .build();
    }

    /**
     * Builds a new Retrofit on every call, with no caching, but still on the shared client.
     */
    public static <T> T newApi(Class<T> api, String baseURL) {
        return initializeRetrofit(baseURL).create(api);
    }

    public static <T> T newBuilderApi(Class<T> api) {
        if (builderRetrofit == null) builderRetrofit = initializeRetrofit(BASE_URL_DEFAULT);
        return builderRetrofit.create(api);
    }

    public static <T> T newMarieApi(Class<T> api) {
        if (marieRetrofit == null) marieRetrofit = initializeRetrofit(MARIE_URL_DEFAULT);
        return marieRetrofit.create(api);
    }

    public static void setAuthHandler(BuilderInterceptor.AuthHandler authHandler) {
        RetrofitProvider.authHandler = authHandler;
    }

    public static void setAppInfo(BuilderInterceptor.AppInfo appInfo) {
        RetrofitProvider.appInfo = appInfo;
    }

    public static void setSigner(BuilderInterceptor.RequestSigner signer) {
        RetrofitProvider.signer = signer;
    }

    public static void setCurrentGuideProvider(GuideCallAdapterFactory.CurrentGuideProvider currentGuideProvider) {
        RetrofitProvider.currentGuideProvider = currentGuideProvider;
    }

    /**
     * Unlike the other setters, this one also pushes the handler into the live guideInterceptor.
     */
    public static void setHandler(HandlerWrapper handler) {
        RetrofitProvider.handler = handler;
        guideInterceptor.setHandler(handler);
    }

    private static boolean DEBUG = false;
    public static void setDebug(boolean debug) {
        DEBUG = debug;
    }
}
