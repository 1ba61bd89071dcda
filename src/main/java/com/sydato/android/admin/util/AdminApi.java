/*
 * Retrofit service for guide admin calls. The two GET methods hit the same guide endpoint but bind
 * the JSON to different models: one reads the publish status and one reads the service level.
 * There is also a publish POST and a form-encoded message POST, and each method carries the
 * builder auth annotation.
 */
package com.sydato.android.admin.util;

import com.sydato.rest.rest.BuilderAuthAPI;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface AdminApi {
    /**
     * Same path as getSubscriptionLevel; Gson fills only the fields that PublishStatus declares.
     */
    @GET("api/guides/{id}")
    @BuilderAuthAPI
    Call<PublishStatus> getPublishStatus(@Path("id") int guideId);

    @GET("api/guides/{id}")
    @BuilderAuthAPI
    Call<ServiceLevel> getSubscriptionLevel(@Path("id") int guideId);

    @POST("api/guides/{id}/publish/")
    @BuilderAuthAPI
    Call<ResponseBody> publish(@Path("id") int guideId);

    @FormUrlEncoded
    @POST("service/v2/guides/{product_identifier}/messages/")
    @BuilderAuthAPI
    Call<ResponseBody> sendNotification(@Path("product_identifier") String productIdentifier, @Field("inbox_id") int inboxId,
                                        @Field("title") String title, @Field("text") String text);
}
