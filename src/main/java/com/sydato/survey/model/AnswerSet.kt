/*
 * Gson mapping of a submitted answer set, holding its content object, survey and version,
 * completion time and the user's answers.
 */
package com.sydato.survey.model

import com.google.gson.annotations.SerializedName

data class AnswerSet(
        @SerializedName("id") val id: Int?,
        @SerializedName("content_type") val contentType: String,
        @SerializedName("object_id") val objectId: Int,
        @SerializedName("survey") val surveyId: Int,
        @SerializedName("survey_version_number") val surveyVersion: Int,
        @SerializedName("completed_at") val completedTimestamp: Long,
        @SerializedName("answers") val userAnswers: List<UserAnswer>)
