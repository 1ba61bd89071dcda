/*
 * Declares the GET request for the minimum-version check, sending the app id as a header.
 */
package com.sydato.android.app.activity.minapp;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;

public interface CompatibilityApi {
    @GET("/api/min-app-version/")
    Call<Compatibility> isAppCompatible(@Header("x-gb-appid") String appId);
}
