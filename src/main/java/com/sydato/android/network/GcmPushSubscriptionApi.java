/*
 * Retrofit 1 form-encoded POST that registers a device's push subscription. All channels go in one
 * string field, and the call blocks and returns the server's JSON object.
 */
package com.sydato.android.network;

import org.json.JSONObject;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface GcmPushSubscriptionApi {

    @FormUrlEncoded
    @POST("/service/v2/pushSubscription/")
    public JSONObject subscribe(
        @Field("device_token") String deviceToken,
        @Field("registration_id") String registrationId,
        @Field("channels") String channels,
        @Field("bundle_id") String bundleId,
        @Field("timestamp") long timestamp
    );
}
