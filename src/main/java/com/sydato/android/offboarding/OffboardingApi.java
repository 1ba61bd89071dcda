/*
 * Declares the single Retrofit call that fetches the service's offboarding state as an
 * OffboardingResponse.
 */
package com.sydato.android.offboarding;

import com.sydato.rest.rest.BuilderAPI;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * Check Guidebook service offboarding state
 */
public interface OffboardingApi {

    @BuilderAPI
    @GET("/service/v4/offboarding/")
    Call<OffboardingResponse> checkOffboardingStatus();

}
