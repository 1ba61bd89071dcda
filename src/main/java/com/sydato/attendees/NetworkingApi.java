/*
 * Retrofit interface for the networking endpoints: attendee and suggested-connection lists,
 * connections, and sending, accepting and cancelling invitations. List endpoints return a
 * PaginatedResponse, and later pages are fetched by passing the next address to the @Url methods.
 * Every method carries BuilderAuthAPI.
 */
package com.sydato.attendees;

import com.sydato.attendees.suggestedconnections.SuggestedConnection;
import com.sydato.models.Attendee;
import com.sydato.models.Connection;
import com.sydato.models.Invitation;
import com.sydato.models.PaginatedResponse;
import com.sydato.rest.rest.BuilderAuthAPI;

import okhttp3.ResponseBody;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface NetworkingApi {
    @BuilderAuthAPI
    @GET("/service/v5/attendee-list/{product_identifier}")
    Call<PaginatedResponse<Attendee>> getAttendees(@Path("product_identifier") String productIdentifier, @Query("since") Long lastSync);

    @GET
    @BuilderAuthAPI
    Call<PaginatedResponse<Attendee>> getMoreAttendees(@Url String nextUrl);

    @BuilderAuthAPI
    @GET("/api/user-connections/")
    Call<List<Connection>> getConnections();

    @BuilderAuthAPI
    @GET("/api/connection-invitations/")
    Call<List<Invitation>> getInvitations();

    @BuilderAuthAPI
    @DELETE("/api/user-connections/{id}/")
    Call<ResponseBody> removeConnection(@Path("id") Long connectionId);

    @BuilderAuthAPI
    @POST("/api/connection-invitations/")
    Call<Invitation> sendInvitation(@Body InvitationPayload invitationPayload);

    @BuilderAuthAPI
    @POST("/api/connection-invitations/{id}/accept/")
    Call<Connection> acceptInvitation(@Path("id") Long invitationId, @Body AcceptInvitationPayload acceptInvitationPayload);

    @BuilderAuthAPI
    @DELETE("/api/connection-invitations/{id}/")
    Call<ResponseBody> cancelInvitation(@Path("id") Long invitationId);

    @BuilderAuthAPI
    @GET("/service/v5/recommended-attendee-list/{product_identifier}")
    Call<PaginatedResponse<SuggestedConnection>> getSuggestedConnections(@Path("product_identifier") String productIdentifier);

    @GET
    @BuilderAuthAPI
    Call<PaginatedResponse<SuggestedConnection>> getMoreSuggestedConnections(@Url String nextUrl);
}
