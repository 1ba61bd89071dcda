/*
 * Declares the Retrofit endpoints for verifying session attendance within a guide, keyed by its
 * product identifier. It covers session capacity, scan check-in, manual verification, listing and
 * searching records, and removing a verification. Every method sends the GB-SPACEUID header and
 * carries the BuilderAuthAPI and UsesGuidePermissions markers with GUIDE_VERIFY_ATTENDEE. Most
 * return a Retrofit Call, while capacity also has an RxJava Observable form, and the record list
 * has an overload that takes a complete URL.
 */
package com.sydato.android.session_verification.util

import com.sydato.android.session_verification.models.AttendanceRecordItem
import com.sydato.android.session_verification.models.AttendanceRecordResponse
import com.sydato.android.session_verification.models.ManualVerificationBody
import com.sydato.android.session_verification.models.ManualVerificationResponse
import com.sydato.android.session_verification.models.UnverifyResponse
import com.sydato.models.GBPermission
import com.sydato.models.PaginatedResponse
import com.sydato.models.scanning.ScanAttendeeBody
import com.sydato.models.scanning.ScanAttendeeResponse
import com.sydato.models.scanning.SessionCapacityUpdate
import com.sydato.rest.rest.BuilderAuthAPI
import com.sydato.rest.rest.UsesGuidePermissions

import io.reactivex.Observable

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

interface SessionAttendanceApi {

    /**
     * Call-based capacity lookup; it uses the same path, parameters and header as the Observable
     * version below.
     */
    @BuilderAuthAPI
    @GET("/service/v5/guides/{product_identifier}/attendance-verifications/session-capacity/{session_id}/")
    @UsesGuidePermissions(permissions = GBPermission.GUIDE_VERIFY_ATTENDEE)
    fun getCapacityForSession(@Path("product_identifier") productIdentifier : String,
                              @Path("session_id") sessionId : Long,
                              @Header("GB-SPACEUID") spaceUid : String) : Call<SessionCapacityUpdate>

    /**
     * Same request as getCapacityForSession, but the result is delivered through an RxJava
     * Observable instead of a Call.
     */
    @BuilderAuthAPI
    @GET("/service/v5/guides/{product_identifier}/attendance-verifications/session-capacity/{session_id}/")
    @UsesGuidePermissions(permissions = GBPermission.GUIDE_VERIFY_ATTENDEE)
    fun getCapacityForSessionRx(@Path("product_identifier") productIdentifier: String,
                                @Path("session_id") sessionId: Long,
                                @Header("GB-SPACEUID") spaceUid: String): Observable<SessionCapacityUpdate>

    /**
     * A single POST with the scanned attendee body goes to the check-and-create path, so checking
     * the attendee and creating attendance happen in one request.
     */
    @BuilderAuthAPI
    @POST("/service/v5/guides/{product_identifier}/attendance-verifications/check-and-create-attendance/")
    @UsesGuidePermissions(permissions = GBPermission.GUIDE_VERIFY_ATTENDEE)
    fun checkAttendee(@Path("product_identifier") productIdentifier : String,
                      @Body body : ScanAttendeeBody,
                      @Header("GB-SPACEUID") spaceUid : String) : Call<ScanAttendeeResponse>

    /**
     * Parameter order differs from the other methods, but Retrofit maps each argument by its
     * annotation, so only the annotations matter.
     */
    @BuilderAuthAPI
    @POST("/service/v5/guides/{product_identifier}/attendance-verifications/")
    @UsesGuidePermissions(permissions = GBPermission.GUIDE_VERIFY_ATTENDEE)
    fun manuallyVerifyAttendee(@Body body : ManualVerificationBody,
                               @Path("product_identifier") productIdentifier : String,
                               @Header("GB-SPACEUID") spaceUid : String) : Call<ManualVerificationResponse>

    /**
     * The ordering is fixed in the relative URL, newest verification action first, and Retrofit
     * appends the session query after it.
     */
    @BuilderAuthAPI
    @GET("/service/v5/guides/{product_identifier}/attendance-verifications/?ordering=-last_verification_action_timestamp")
    @UsesGuidePermissions(permissions = GBPermission.GUIDE_VERIFY_ATTENDEE)
    fun getAttendanceRecordForSession(@Path("product_identifier") productIdentifier: String,
                                      @Query("session") sessionId: Long,
                                      @Header("GB-SPACEUID") spaceUid: String
    ): Call<AttendanceRecordResponse>

    /**
     * The URL annotation replaces the relative path entirely, so the caller must supply the whole
     * address, including any session and ordering query.
     */
    @BuilderAuthAPI
    @GET
    @UsesGuidePermissions(permissions = GBPermission.GUIDE_VERIFY_ATTENDEE)
    fun getAttendanceRecordForSession(@Url url: String,
                                      @Header("GB-SPACEUID") spaceUid: String
    ): Call<AttendanceRecordResponse>

    /**
     * Unlike the list call, this one sets no ordering, so results come in the server's default
     * order and are typed as a PaginatedResponse of items.
     */
    @BuilderAuthAPI
    @GET("/service/v5/guides/{product_identifier}/attendance-verifications/")
    @UsesGuidePermissions(permissions = GBPermission.GUIDE_VERIFY_ATTENDEE)
    fun searchAttendanceRecordForSession(@Path("product_identifier") productIdentifier: String,
                                         @Query("session") sessionId: Long,
                                         @Query("search") searchText: String,
                                         @Header("GB-SPACEUID") spaceUid: String
    ): Call<PaginatedResponse<AttendanceRecordItem>>

    /**
     * The Long parameter named guid fills the attendance_verification_id path segment, and method
     * is sent as a query parameter on the DELETE.
     */
    @BuilderAuthAPI
    @DELETE("/service/v5/guides/{product_identifier}/attendance-verifications/{attendance_verification_id}/")
    @UsesGuidePermissions(permissions = GBPermission.GUIDE_VERIFY_ATTENDEE)
    fun unverifyAttendee(@Path("product_identifier") productIdentifier: String,
                         @Path("attendance_verification_id") guid: Long,
                         @Query("method") method: String,
                         @Header("GB-SPACEUID") spaceUid: String
    ): Call<UnverifyResponse>
}
