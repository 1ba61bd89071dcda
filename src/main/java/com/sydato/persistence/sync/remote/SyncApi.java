/*
 * Gives the common shape that the endpoint interfaces in this package copy: header and query
 * names, an update push and a since-based pull. It has no HTTP method annotations, so its calls
 * reach the network only through the proxy that SyncApiNodeBuilder builds.
 */
package com.sydato.persistence.sync.remote;

import com.google.gson.JsonObject;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.Header;
import retrofit.http.Query;

public interface SyncApi {

    String HTTP_AUTHORIZATION_HEADER = "AUTHORIZATION";
    String GCM_REGID_HEADER = "X-GB-GCMREGID";
    String SINCE_QUERY_PARAM = "since";

    Response update(@Header(GCM_REGID_HEADER) String gcmRegId, @Header(HTTP_AUTHORIZATION_HEADER) String jwt, @Body JsonObject update);

    JsonObject generateUpdate(@Header(HTTP_AUTHORIZATION_HEADER) String jwt, @Query(SINCE_QUERY_PARAM) long since);
}
