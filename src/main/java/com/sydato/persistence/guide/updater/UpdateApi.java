/*
 * Retrofit endpoints for guide updates: version info, the bundle manifest parsed into
 * GuideManifest, and single bundle files, with the product identifier in the path.
 */
package com.sydato.persistence.guide.updater;

import com.sydato.rest.rest.BuilderAPI;
import com.sydato.rest.rest.BuilderAuthAPI;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface UpdateApi {

    @BuilderAPI
    @GET("/service/v2/guides/{product_identifier}/version/")
    Call<UpdateResponse> getVersionInfo(@Path("product_identifier") String productIdentifier);

    @BuilderAuthAPI
    @GET("/service/v5/guides/{product_identifier}/bundle/manifest.json")
    Call<GuideManifest> getManifest(@Path("product_identifier") String productIdentifier, @Query("space_uid") String spaceUid);

    /**
     * Returns the raw ResponseBody, so the caller reads or stores the file's bytes itself.
     */
    @BuilderAuthAPI
    @GET("/service/v5/guides/{product_identifier}/bundle/{filename}")
    Call<ResponseBody> getFile(@Path("product_identifier") String prodId, @Path("filename") String filename, @Query("space_uid") String spaceUid);

}
