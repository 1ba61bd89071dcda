/*
 * Retrofit interface for likes: listing the user's likes, fetching one, listing who liked an
 * object, and changing a like. Every call except getWhoLikedObject sends both an Authorization
 * token and an X-GB-UID header.
 */
package com.sydato.android.rest.api;

import com.sydato.android.rest.payload.LikePayload;
import com.sydato.android.rest.response.GetLikesResponse;
import com.sydato.models.Like;
import com.sydato.models.WhoLiked;
import com.sydato.rest.rest.BuilderAPI;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.PATCH;
import retrofit2.http.Path;

public interface LikeApi {

    /**
     * Base for the ua/v2 like endpoints. getLikes appends a fixed limit=0 query, and like() sends
     * its PATCH to this base itself.
     */
    String PATH = "ua/v2/user-likes/";

    @BuilderAPI
    @GET(PATH + "?limit=0")
    Call<GetLikesResponse> getLikes(@Header("Authorization") String token, @Header("X-GB-UID") String platform);

    @BuilderAPI
    @GET(PATH + "{id}")
    Call<Like> getLike(@Header("Authorization") String token, @Header("X-GB-UID") String platform, @Path("id") Long id);

    /**
     * The leading slash makes Retrofit resolve this path from the host root, ignoring any path in
     * the base URL.
     */
    @BuilderAPI
    @GET("/api/who-liked-object/{product_identifier}/{content_type}/{object_id}/")
    Call<WhoLiked> getWhoLikedObject(@Header("Authorization") String token, @Path("product_identifier") String productIdentifier, @Path("content_type") String contentType, @Path("object_id") Integer objectId);

    @BuilderAPI
    @PATCH(PATH)
    Call<ResponseBody> like(@Header("Authorization") String token,  @Header("X-GB-UID") String platform, @Body LikePayload likePayload);
}
