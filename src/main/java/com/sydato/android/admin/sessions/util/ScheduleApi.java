/*
 * Retrofit endpoints for sessions, all marked @BuilderAuthAPI. PATCH updates a session from its
 * body and DELETE removes one by id. The list and search calls keep a fixed ordering parameter in
 * their path, and the @Url overload fetches later pages by full URL.
 */
package com.sydato.android.admin.sessions.util;

import com.sydato.models.PaginatedResponse;
import com.sydato.rest.rest.BuilderAuthAPI;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ScheduleApi {

    @BuilderAuthAPI
    @PATCH("api/sessions/{id}/")
    Call<ResponseBody> updateSession(@Path("id") int id, @Body Session session);

    @BuilderAuthAPI
    @DELETE("api/sessions/{id}/")
    Call<ResponseBody> deleteSession(@Path("id") int id);

    @BuilderAuthAPI
    @GET("api/sessions/?ordering=start_time,rank,end_time,name_enUS,-id")
    Call<PaginatedResponse<Session>> getSessions(@Query("guide") int guideId,
                                                 @Query("min_start_time") String minStartTime,
                                                 @Query("max_start_time") String maxStartTIme);

    @BuilderAuthAPI
    @GET("api/sessions/?ordering=start_time,rank,end_time,name_enUS,-id")
    Call<PaginatedResponse<Session>> searchSessions(@Query("guide") int guideId, @Query("search") String searchTerm);

    @BuilderAuthAPI
    @GET
    Call<PaginatedResponse<Session>> getSessions(@Url String url);

}
