/*
 * Retrofit interface that POSTs a RegistrationBody to the register-for-session endpoint, sends the
 * given Authorization header, and parses the reply as a RegistrationResponse.
 */
package com.sydato.android.app.activity.guide.details.session;

import com.sydato.rest.rest.BuilderAPI;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface RegistrationApi {

    @BuilderAPI
    @POST("service/v3/register-for-session/")
    Call<RegistrationResponse> registerForSession(
        @Body RegistrationBody body,
        @Header("Authorization") String authHeader);
}
