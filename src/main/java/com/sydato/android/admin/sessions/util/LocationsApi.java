/*
 * Retrofit endpoints for locations, each marked @BuilderAuthAPI. First-page calls build the path
 * and query from ids. The @Url overloads take the full next-page URL from a PaginatedResponse, so
 * the query parameters it contains are kept.
 */
package com.sydato.android.admin.sessions.util;

import com.sydato.models.PaginatedResponse;
import com.sydato.rest.rest.BuilderAuthAPI;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface LocationsApi {

    @BuilderAuthAPI
    @GET("api/locations/")
    public Call<PaginatedResponse<Location>> getLocations(@Query("guide") int guideId);

    @BuilderAuthAPI
    @GET
    public Call<PaginatedResponse<Location>> getLocations(@Url String url);

    @BuilderAuthAPI
    @GET("api/locations/")
    public Call<PaginatedResponse<Location>> searchLocations(@Query("guide") int guideId, @Query("search") String search);

    @BuilderAuthAPI
    @GET
    public Call<PaginatedResponse<Location>> searchLocations(@Url String url, @Header("Authorization") String authorization);

    @BuilderAuthAPI
    @GET("api/locations/{id}")
    public Call<Location> getLocation(@Path("id") int locationId);


}
