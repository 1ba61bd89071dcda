/*
 * Declares the Retrofit endpoints for surveys: fetching survey data, listing the surveys for a
 * product within a space, and posting and reading answer sets. Each method returns an unexecuted
 * Call that the caller must enqueue or execute.
 */
package com.sydato.survey.network

import com.sydato.models.PaginatedResponse
import com.sydato.rest.rest.BuilderAuthAPI
import com.sydato.survey.model.AnswerSet
import com.sydato.survey.model.SurveyData
import com.sydato.survey.model.SurveyMetadata
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

interface SurveyAPI {

    @GET
    fun getSurveyData(@Url url: String): Call<SurveyData>

    @BuilderAuthAPI
    @GET("/service/v5/guide-survey-data/{guide_product_id}")
    fun getSurveyList(@Path("guide_product_id") guideProductId: String,
                      @Query("space_uid") spaceUid: String): Call<List<SurveyMetadata>>

    @BuilderAuthAPI
    @POST("/service/v5/guide-survey-answer-set/")
    fun submitSurveyAnswerSet(@Body answerSet: AnswerSet): Call<AnswerSet>

    /**
     * The ordering query is fixed in the path, so answer sets come newest first by created_at.
     */
    @BuilderAuthAPI
    @GET("/service/v5/guide-survey-answer-set/?ordering=-created_at")
    fun getSurveyAnswerSet(
            @Query("survey") surveyId: Int,
            @Query("content_type") contentType: String,
            @Query("object_id") objectId: Int
    ): Call<PaginatedResponse<AnswerSet>>
}
