/*
 * Keeps process-wide request headers and a per-install random identifier, and copies those headers
 * onto outgoing requests for several HTTP clients. init fills the plain header map from the app
 * info and moves the JWT from the auth handler into a separate secure map. Every setHeaders
 * overload copies the plain map, and every setSecureHeaders overload copies the secure map first
 * and then the plain one. The identifier and its hash are created lazily on first read and saved
 * in shared preferences, so later reads and later launches return the same pair. Until init runs,
 * the plain header map is empty.
 */
package com.sydato.rest;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.sydato.rest.rest.BuilderInterceptor;
import com.squareup.okhttp.Request;


import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.io.IOUtils;

import retrofit.RequestInterceptor;

public class ApiUtils {

    private static final String KEY_UID = "UID";
    private static final String KEY_UID_HASH = "UIDhash";
    private static final String PREVIEW_POSTFIX = "_preview";
    private static final String PREFS_NAME = "UID";

    /**
     * makeGuidebookHeaders replaces this map as a whole, so a reference taken from getHeaders
     * before a later init keeps the old headers.
     */
    private static ConcurrentHashMap<String,String> headers = new ConcurrentHashMap<>();
    private static ConcurrentHashMap<String, String> secureHeaders = new ConcurrentHashMap<>();

    /**
     * Cached in memory after the first load; a null _UUID means the preferences have not been read
     * yet in this process.
     */
    private static String _UUID;
    private static String _UUIDHash;


    private ApiUtils() {
    }

    private static void createUUIDIfNecessary(Context context) {
        if (_UUID != null) return;
        SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, 0);
        if (pref.contains(KEY_UID)) {
            restoreUUID(pref);
        } else {
            makeUUID(pref);
        }
    }

    /**
     * Fetches the URL with the plain headers only, so no Authorization header is sent, and returns
     * the whole body as a string; IOUtils.toString without a charset uses the platform default.
     */
    public static String get(String url) throws IOException {
        URL u = new URL(url);
        URLConnection c = u.openConnection();
        setHeaders(c);
        return IOUtils.toString(c.getInputStream());
    }


    public static Map<String, String> getHeaders() {
        return headers;
    }

    public static Map<String,String> getSecureHeaders(){return secureHeaders; }

    public static String getUUID(Context context) {
        createUUIDIfNecessary(context);
        return _UUID;
    }

    public static String getUUIDHash(Context context) {
        createUUIDIfNecessary(context);
        return _UUIDHash;
    }

    public static void init(Context context, BuilderInterceptor.AuthHandler authHandler, BuilderInterceptor.AppInfo appInfo) {
        makeGuidebookHeaders(context, authHandler, appInfo);
    }

    /**
     * True only when the name ends in "_preview", so "tour_preview" gives true; null gives false.
     */
    public static boolean isPreview(String webhead) {
        if (webhead == null) {
            return false;
        }
        return webhead.endsWith(PREVIEW_POSTFIX);
    }

    private static void makeGuidebookHeaders(Context context, BuilderInterceptor.AuthHandler authHandler, BuilderInterceptor.AppInfo appInfo){
        // Each getter on appInfo must return a non-null value, because ConcurrentHashMap.put
        // throws NullPointerException for a null value.
        headers = new ConcurrentHashMap<String, String>();
        headers.put("Accept", "*/*");
        headers.put("Accept-Language", "en-us");
        headers.put("User-Agent", appInfo.getUserAgent());
        headers.put("X-GB-UID", appInfo.getUUID());
        headers.put("X-GB-SUID", appInfo.getUUIDHash());
        headers.put("GB-APPUID", appInfo.getAppUID());
        headers.put("Connection", "close");
        headers.put("x-gb-appid", appInfo.getAppId());
        headers.put("GBVersionCode", appInfo.getGuidebookVersion());
        headers.put("GB-SPACEUID", appInfo.getCurrentSpaceUid());

        updateAuthToken(context, authHandler);

    }

    public static Bundle makeGuidebookHeadersBundle() {
        Bundle headers = new Bundle();
        for(String key:ApiUtils.getHeaders().keySet()){
            headers.putString(key,ApiUtils.getHeaders().get(key));
        }
        return headers;
    }

    private static void makeUUID(SharedPreferences pref) {
        _UUID = UUID.randomUUID().toString();
        // The hash is the decimal form of String.hashCode, so it can start with a minus sign.
        _UUIDHash = String.valueOf(_UUID.hashCode());
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_UID, _UUID);
        editor.putString(KEY_UID_HASH, _UUIDHash);
        // commit writes synchronously, so the pair is stored before this returns.
        editor.commit();
    }

    private static void restoreUUID(SharedPreferences pref) {
        _UUID = pref.getString(KEY_UID, null);
        // If only KEY_UID was stored, the hash comes back null.
        _UUIDHash = pref.getString(KEY_UID_HASH, null);
    }

    /**
     * addHeader appends, so a name already set on the builder ends up with two values instead of
     * being replaced.
     */
    public static Request setHeaders(Request.Builder connection) {
        for (String header : getHeaders().keySet()) {
            connection.addHeader(header, getHeaders().get(header));
        }
        return connection.build();
    }

    public static Request setSecureHeaders(Request.Builder connection){
        for(String header : getSecureHeaders().keySet()){
            connection.addHeader(header, getSecureHeaders().get(header));
        }
        // Secure headers go on first, then the plain ones are added and the request is built.
        return setHeaders(connection);
    }

    public static void updateAuthToken(Context context, BuilderInterceptor.AuthHandler authHandler){
        // The old token is dropped first, so a null or empty JWT leaves no Authorization header at
        // all.
        if(secureHeaders.containsKey("Authorization")){
            secureHeaders.remove("Authorization");
        }
        if(authHandler.getJwt() != null && !authHandler.getJwt().isEmpty()){
            secureHeaders.put("Authorization", authHandler.getJwt());
        }
    }

    public static void setHeaders(RequestInterceptor.RequestFacade requestFacade) {
        for (String header : getHeaders().keySet()) {
            requestFacade.addHeader(header, getHeaders().get(header));
        }
    }

    public static void setSecureHeaders(RequestInterceptor.RequestFacade requestFacade){
        for (String header : getSecureHeaders().keySet()) {
            requestFacade.addHeader(header, getSecureHeaders().get(header));
        }
        setHeaders(requestFacade);
    }

    public static okhttp3.Request setHeaders(okhttp3.Request.Builder connection) {
        for (String header : getHeaders().keySet()) {
            connection.addHeader(header, getHeaders().get(header));
        }
        return connection.build();
    }

    public static okhttp3.Request setSecureHeaders(okhttp3.Request.Builder connection){
        for(String header : getSecureHeaders().keySet()){
            connection.addHeader(header, getSecureHeaders().get(header));
        }
        return setHeaders(connection);
    }

    /**
     * setRequestProperty overwrites, so in setSecureHeaders a plain header with the same name as a
     * secure one replaces the secure value.
     */
    public static void setHeaders(URLConnection connection) {
        for (String header : getHeaders().keySet()) {
            connection.setRequestProperty(header, getHeaders().get(header));
        }
    }

    public static void setSecureHeaders(URLConnection connection){
        for(String header : getSecureHeaders().keySet()){
            connection.setRequestProperty(header, getSecureHeaders().get(header));
        }
        setHeaders(connection);
    }
}
