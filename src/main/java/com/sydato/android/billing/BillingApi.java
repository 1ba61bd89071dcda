/*
 * Declares the two Retrofit POST endpoints: device registration, which yields a BillingKey, and
 * ping upload, which keeps the raw Response so callers can branch on HTTP status codes.
 */
package com.sydato.android.billing;

import com.sydato.rest.rest.BuilderAuthAPI;
import com.sydato.rest.rest.HMACSigned;
import com.sydato.rest.rest.IgnoreUnauthorized;

import io.reactivex.Observable;
import io.reactivex.Single;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface BillingApi {

    @BuilderAuthAPI
    @IgnoreUnauthorized
    @POST("/api/device/register/")
    Single<BillingKey> register(@Body RegisterPayload payload);

    @BuilderAuthAPI
    @IgnoreUnauthorized
    @HMACSigned
    @POST("/api/device/ping-guide/")
    Observable<Response<PingResponse>> ping(@Body PingData data);
}
