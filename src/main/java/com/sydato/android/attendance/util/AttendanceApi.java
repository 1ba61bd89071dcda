/*
 * Declares the Retrofit HTTP endpoints for attendee validation, registration, magic-link sign-in
 * and password change. Retrofit builds the implementation, and each method returns a Call that the
 * caller must enqueue or execute. In this code, GuideAccessManager uses validateAttendee to decide
 * guide access, and RegisterUserManager uses registerUser to create attendee records.
 */
package com.sydato.android.attendance.util;

import com.sydato.android.attendance.model.AuthResponse;
import com.sydato.android.attendance.model.ChangePasswordBody;
import com.sydato.android.attendance.model.RegisterUserBody;
import com.sydato.android.attendance.model.RegisterUserResponse;
import com.sydato.android.attendance.model.SendMagicLinkBody;
import com.sydato.android.attendance.model.ValidateEmailBody;
import com.sydato.android.attendance.model.ValidateMagicLinkTokenRequest;
import com.sydato.android.attendance.model.ValidateMagicLinkTokenResponse;
import com.sydato.rest.rest.BuilderAPI;
import com.sydato.rest.rest.BuilderAuthAPI;
import com.sydato.rest.rest.IgnoreUnauthorized;
import com.sydato.rest.rest.Retry;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface AttendanceApi {
    /**
     * The int guide id fills the {guide_id} path segment, so guide 42 posts to
     * /api/guides/42/validate-attendee/. GuideAccessManager reads only the status code: 200 means
     * granted, and 401 or 404 means revoked.
     */
    @BuilderAuthAPI
    @IgnoreUnauthorized
    @POST("/api/guides/{guide_id}/validate-attendee/")
    Call<ResponseBody> validateAttendee(@Path("guide_id") int guideId);

    @BuilderAPI
    @IgnoreUnauthorized
    @POST("/api/guides/{guide_id}/validate-attendee-email/")
    Call<ResponseBody> validateAttendeeEmail(@Path("guide_id") int guideId, @Body ValidateEmailBody email);

    @BuilderAuthAPI
    @Retry(count = 3, delay = 5, backoff = 4)
    @POST("/service/v2/register-user/")
    Call<RegisterUserResponse> registerUser(@Body RegisterUserBody body);

    @BuilderAPI
    @POST("/service/v5/consume-token/")
    Call<ValidateMagicLinkTokenResponse> validateMagicLinkToken(@Body ValidateMagicLinkTokenRequest token);

    @BuilderAPI
    @POST("/service/v5/request-magic-link/")
    Call<ResponseBody> sendMagicLinkEmail(@Body SendMagicLinkBody email);

    @BuilderAPI
    @POST("/api/auth/change-password/")
    Call<AuthResponse> changePassword(
        @Header("Authorization") String token,
        @Body ChangePasswordBody body
    );
}
