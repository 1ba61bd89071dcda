/*
 * Single Retrofit call that posts a LayerAuthPayload with an Authorization header and parses a
 * LayerAuthResponse. Its leading slash resolves from the host root, not under the base URL path.
 */
package com.sydato.android.rest.api;

import com.sydato.android.rest.payload.LayerAuthPayload;
import com.sydato.android.rest.response.LayerAuthResponse;
import com.sydato.rest.rest.BuilderAPI;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface MessagingApi {
    @BuilderAPI
    @POST("/ua/v1/layer-auth/")
    Call<LayerAuthResponse> getLayerIdentityToken(@Header("Authorization") String authorization,
                                                  @Body LayerAuthPayload layerAuthPayload);
}
