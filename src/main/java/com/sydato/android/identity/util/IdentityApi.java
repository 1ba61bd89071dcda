/*
 * Retrofit contract that posts a badge scan body to the attendee enrichment endpoint and returns a
 * call yielding EnrichedScanResult.
 */
package com.sydato.android.identity.util;

import com.sydato.rest.rest.BuilderAuthAPI;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface IdentityApi {
    @BuilderAuthAPI
    @POST("/api/enrich-qr-attendee/")
    Call<EnrichedScanResult> enrichScanResult(@Body EnrichScanResultRequestBody body);
}
