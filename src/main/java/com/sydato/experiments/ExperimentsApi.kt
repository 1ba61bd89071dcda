/*
 * A Retrofit interface that fetches an app's experiments as a map.
 */
package com.sydato.experiments

import com.sydato.rest.rest.BuilderAPI

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

interface ExperimentsApi {
    /**
     * The appId argument fills the {app_uid} path segment.
     */
    @BuilderAPI
    @GET("/service/v5/mobile-apps/{app_uid}/experiments")
    fun getExperiments(@Path("app_uid") appId: String): Call<HashMap<String, Any>>
}
