/*
 * Retrofit interface for feed, comment and activity endpoints. Reads are keyed by a product
 * identifier, and comment threads are also addressed by content type and object id. Writes and
 * deletes pass the token as an Authorization header. createPost and createComment hit the same
 * api/comments/ path with the same payload type and differ only in the response type parsed, Post
 * or Comment.
 */
package com.sydato.android.rest.api;

import com.sydato.android.rest.payload.PostingPayload;
import com.sydato.android.rest.payload.ReportPayload;
import com.sydato.android.rest.response.GetCommentsResponse;
import com.sydato.android.rest.response.GetFeedActivityListResponse;
import com.sydato.android.rest.response.GetFeedResponse;
import com.sydato.models.feed.card.Comment;
import com.sydato.models.feed.card.Post;
import com.sydato.rest.rest.BuilderAPI;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface FeedApi {
    @BuilderAPI
    @GET("api/feed/{product_identifier}/")
    Call<GetFeedResponse> getFeed(@Path("product_identifier") String productIdentifier);

    /**
     * object_id is an Integer here, whereas getCommentsWithTaggedObject takes a Long for the same
     * segment.
     */
    @BuilderAPI
    @GET("api/sub-comments/{product_identifier}/{content_type}/{object_id}/")
    Call<GetCommentsResponse> getComments(@Path("product_identifier") String productIdentifier,
                                          @Path("content_type") String contentType,
                                          @Path("object_id") Integer objectId);

    @BuilderAPI
    @GET("api/comment-discussions/{product_identifier}/{content_type}/{object_id}/")
    Call<GetFeedResponse> getCommentsWithTaggedObject(@Path("product_identifier") String productIdentifier,
                                                      @Path("content_type") String contentType,
                                                      @Path("object_id") Long objectId);

    @BuilderAPI
    @POST("api/comments/")
    Call<Post> createPost(@Header("Authorization") String token, @Body PostingPayload postingPayload);

    @BuilderAPI
    @POST("api/comments/")
    Call<Comment> createComment(@Header("Authorization") String token, @Body PostingPayload commentingPayload);

    /**
     * Deletes by comment id under the comments path; the body comes back as a raw ResponseBody.
     */
    @BuilderAPI
    @DELETE("api/comments/{comment_id}/")
    Call<ResponseBody> deletePost(@Header("Authorization") String token, @Path("comment_id") Integer commentId);

    /**
     * Activity list for the given user id, authorized by the token header.
     */
    @BuilderAPI
    @GET("api/user/{id}/app-activity-feed/")
    Call<GetFeedActivityListResponse> getActivityList(@Header("Authorization") String token, @Path("id") Integer userId);

    /**
     * Reporting sends an X-GB-UID header instead of an Authorization token.
     */
    @BuilderAPI
    @POST("api/comments/{comment_id}/report/")
    Call<ResponseBody> reportComment(@Header("X-GB-UID") String platform, @Path("comment_id") Integer commentId, @Body ReportPayload reportPayload);
}
