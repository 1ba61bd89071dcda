/*
 * Declares the Retrofit endpoints for rating an object in a guide and for reading its ratings;
 * each returns a Call that the caller must execute or enqueue.
 */
package com.sydato.android.network;

import com.sydato.android.model.Ratings;
import com.sydato.rest.rest.BuilderAPI;
import com.sydato.rest.rest.BuilderAuthAPI;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface RateApi {

    /**
     * The rating, object id and model type are sent as form fields, while productIdentifier fills
     * the path segment.
     */
    @BuilderAuthAPI
    @FormUrlEncoded
    @POST("/service/v2/guides/{productIdentifier}/rate/")
    Call<Ratings> rate(
            @Field("rating") int rating,
            @Field("objID") long objID,
            @Field("type") String modelType,
            @Path("productIdentifier") String productIdentifier);

    /**
     * Here the object id and type go as query parameters instead of form fields.
     */
    @BuilderAPI
    @GET("/service/v2/guides/{productIdentifier}/ratings/")
    Call<Ratings> getRatings(
            @Path("productIdentifier") String productIdentifier,
            @Query("objID") long modelIdentifier,
            @Query("type") String modelType);

}
