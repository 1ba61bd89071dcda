/*
 * Retrofit service for meeting invitations. Two POST calls accept or reject one invitation, with
 * its id in the path. A GET call lists the invitations for a meeting given as a query parameter
 * and returns a paginated body. Each Call is sent only when the caller executes or enqueues it.
 */
package com.sydato.android.schedule

import com.sydato.models.PaginatedResponse
import com.sydato.persistence.MeetingInvitation
import com.sydato.rest.rest.BuilderAuthAPI
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface MeetingInvitationApi {
    @POST("/api/meeting-invitations/{id}/accept/")
    @BuilderAuthAPI
    fun acceptInvite(@Path("id") id: Long): Call<ResponseBody?>

    @POST("/api/meeting-invitations/{id}/reject/")
    @BuilderAuthAPI
    fun rejectInvite(@Path("id") id: Long): Call<ResponseBody?>

    @GET("/api/meeting-invitations/")
    @BuilderAuthAPI
    fun getMeetingInvitations(@Query("meeting") meetingId: Int): Call<PaginatedResponse<MeetingInvitation>?>

    companion object {
        // Equal to the HTTP 400 Bad Request status code.
        const val ALREADY_SET: Int = 400
    }
}
