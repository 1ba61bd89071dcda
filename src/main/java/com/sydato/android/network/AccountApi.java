/*
 * Declares the Retrofit 1 endpoints for account work: sign-in, sign-up, linking and unlinking
 * providers, logout, profile deletion and saving, plus connection and limited-event lookups.
 * ApiRequest subclasses call these methods and catch RetrofitError. Authenticated calls take the
 * Authorization header value as an argument. Login and createUser take no such header and send
 * provider, bundle and credentials as multipart parts instead.
 */
package com.sydato.android.network;

import com.sydato.android.app.activity.guide.details.session.EventLimitedSync;
import com.sydato.android.feature.user.profile.edit_settings.RequestBodyAppProfile;
import com.sydato.android.model.ConnectionsInSessionResponse;
import com.sydato.android.model.LinkAccountResponse;
import com.sydato.android.model.SaveProfileResponse;
import com.sydato.android.model.UserSignInResponse;
import com.sydato.android.schedule.util.ScheduleConnectionsResponse;
import com.sydato.models.ServerResponseImpl;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedString;

public interface AccountApi {

    /**
     * Authenticated by the Authorization value passed in, and the String argument is sent as the
     * request body.
     */
    @POST("/ua/v1/logout/")
    public ServerResponseImpl logout(@Header("Authorization") String authorization, @Body String blankBodyToEnableGzip);

    /**
     * The provider, bundle and credentials parts here are also used by createUser and linkAccount,
     * and CurrentUserRequest's setters build them.
     */
    @Multipart
    @POST("/ua/v1/login/")
    public UserSignInResponse login(
        @Part("provider") TypedString provider,
        @Part("bundle") TypedString bundleId,
        @Part("credentials") TypedString credentials
    );

    /**
     * Sign-up sends the avatar and cover image files alongside the name, gender and sign-in parts,
     * and returns the same response type as login.
     */
    @Multipart
    @POST("/ua/v1/user/")
    public UserSignInResponse createUser(
        @Part("avatar") TypedFile avatar,
        @Part("cover") TypedFile cover,
        @Part("firstName") TypedString firstName,
        @Part("lastName") TypedString lastName,
        @Part("gender") TypedString gender,
        @Part("provider") TypedString provider,
        @Part("bundle") TypedString bundleId,
        @Part("credentials") TypedString credentials
    );

    @Multipart
    @POST("/ua/v1/profile/account/")
    public LinkAccountResponse linkAccount(
        @Header("Authorization") String authorization,
        @Part("provider") TypedString provider,
        @Part("bundle") TypedString bundleId,
        @Part("credentials") TypedString credentials
    );

    /**
     * As a DELETE, this sends provider and uuid as query parameters rather than multipart parts.
     */
    @DELETE("/ua/v1/profile/account/")
    public LinkAccountResponse unlinkAccount(
        @Header("Authorization") String authorization,
        @Query("provider") String provider,
        @Query("uuid") String uuid
    );

    @DELETE("/ua/v1/profile/")
    public ServerResponseImpl deleteMyProfile(@Header("Authorization") String authorization);

    //Make connections call
    @GET("/ua/v2/schedule_connections/?format=json&limit=0")
    public ScheduleConnectionsResponse getScheduleConnections(@Query("guide") String guideId, @Header("Authorization") String authorization);
    /**
     * The event id goes into the path, whereas the schedule call above sends the guide id as a
     * query parameter next to its fixed format and limit values.
     */
    @GET("/ua/v2/event-connections/{event_id}/")
    public ConnectionsInSessionResponse getConnectionsInSession(@Path("event_id") String EventId, @Header("Authorization") String authorization);

    /**
     * Both saveProfile overloads PUT the same multipart profile to the user's path, and this one
     * blocks and returns the parsed result.
     */
    @Multipart
    @PUT("/api/profiles/{user_id}/")
    public SaveProfileResponse saveProfile(
        @Path("user_id") Integer userId,
        @Header("Authorization") String authorization,
        @Part("avatar") TypedFile image,
        @Part("first_name") TypedString first_name,
        @Part("last_name") TypedString last_name,
        @Part("phone_number") TypedString phone_number,
        @Part("gender") TypedString gender,
        @Part("app_profile") RequestBodyAppProfile requestBodyAppProfile
    );

    /**
     * Same request as the overload above, with a Retrofit Callback as the final argument.
     */
    @Multipart
    @PUT("/api/profiles/{user_id}/")
    public SaveProfileResponse saveProfile(
        @Path("user_id") Integer userId,
        @Header("Authorization") String authorization,
        @Part("avatar") TypedFile image,
        @Part("first_name") TypedString first_name,
        @Part("last_name") TypedString last_name,
        @Part("phone_number") TypedString phone_number,
        @Part("gender") TypedString gender,
        @Part("app_profile") RequestBodyAppProfile requestBodyAppProfile,
        Callback<Response> callback
    );

    /**
     * Sends no Authorization header.
     */
    @GET("/ua/v2/limited_event/{event_id}/?format=json")
    public EventLimitedSync getEventStatus(@Path("event_id") String event_id);
}
