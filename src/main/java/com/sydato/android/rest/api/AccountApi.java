/*
 * Retrofit interface for account endpoints: login, JWT retrieval, starting a password reset,
 * fetching the profile, sending email verification and changing the password. Each method returns
 * a Call that the caller must execute or enqueue. Most calls take the token as an explicit
 * Authorization header, while changePassword carries the BuilderAuthAPI marker instead and has no
 * header parameter.
 */
package com.sydato.android.rest.api;

import com.sydato.android.rest.payload.ChangePasswordBody;
import com.sydato.android.rest.response.GetJwtResponse;
import com.sydato.android.rest.response.GetUserProfileResponse;
import com.sydato.android.rest.response.LoginResponse;
import com.sydato.rest.rest.BuilderAPI;
import com.sydato.rest.rest.BuilderAuthAPI;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface AccountApi {
    /**
     * Prefix for the ua/v1 endpoints; the api/auth paths are written out in full.
     */
    String PATH = "ua/v1/";

    /**
     * Provider, bundle and credentials are sent as separate multipart form parts, each a
     * RequestBody the caller builds.
     */
    @BuilderAPI
    @Multipart
    @POST(PATH + "login/")
    Call<LoginResponse> login(
            @Part("provider") RequestBody provider,
            @Part("bundle") RequestBody bundle,
            @Part("credentials") RequestBody credential);

    @BuilderAPI
    @POST("api/auth/get-jwt-for-auth-user/")
    Call<GetJwtResponse> getJwt(@Header("Authorization") String token);

    @BuilderAPI
    @Multipart
    @POST(PATH + "startresetpassword/")
    Call<ResponseBody> resetPassword(@Part("email") RequestBody email);

    @BuilderAPI
    @GET(PATH + "profile/")
    Call<GetUserProfileResponse> getUserProfile(@Header("Authorization") String token);

    @BuilderAPI
    @POST("api/auth/send-email-verification/")
    Call<ResponseBody> sendEmailVerification(@Header("Authorization") String token);

    @BuilderAuthAPI
    @POST("api/auth/change-password/")
    Call<GetJwtResponse> changePassword(@Body ChangePasswordBody changePasswordBody);
}
