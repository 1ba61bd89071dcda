/*
 * Retrofit declarations for space lookups: fetch one space by uid, search with a query string, and
 * follow a next-page link taken from a paginated search response.
 */
package com.sydato.persistence.spaces.update;

import com.sydato.models.PaginatedResponse;
import com.sydato.models.Subspace;
import com.sydato.persistence.Space;
import com.sydato.rest.rest.BuilderAPI;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface SpacesApi {
    @GET("/service/v5/spaces/{space_uid}/")
    @BuilderAPI
    Call<Space> getSpace(@Path("space_uid") String spaceUid);

    @GET("/service/v5/spaces/search")
    @BuilderAPI
    Call<PaginatedResponse<Subspace>> searchSpaces(@Query("query") String query);

    @GET
    @BuilderAPI
    Call<PaginatedResponse<Subspace>> searchSpacesNextPage(@Url String next);
}
