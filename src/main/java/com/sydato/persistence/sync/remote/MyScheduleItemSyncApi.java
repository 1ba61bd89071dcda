/*
 * Declares the Retrofit endpoints for schedule items. A PATCH pushes a JSON update and a GET pulls
 * changes after a since value, and both have the same names and parameter types as SyncApi.
 */
package com.sydato.persistence.sync.remote;

import com.google.gson.JsonObject;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.PATCH;
import retrofit.http.Query;

public interface MyScheduleItemSyncApi {

    /**
     * The path already carries a query string, so Retrofit adds the since parameter after limit=0.
     */
    String PATH = "/ua/v3/gearsscheduleitems/?limit=0";

    @PATCH(PATH)
    Response update(@Header(SyncApi.GCM_REGID_HEADER) String gcmRegId, @Header(SyncApi.HTTP_AUTHORIZATION_HEADER) String jwt, @Body JsonObject update);

    @GET(PATH)
    JsonObject generateUpdate(@Header(SyncApi.HTTP_AUTHORIZATION_HEADER) String jwt, @Query(SyncApi.SINCE_QUERY_PARAM) long since);
}
