package com.sydato.survey.model

import com.google.gson.annotations.SerializedName

/**
 * An entry of a guide's survey list: the survey's id and where its data (SurveyData) is.
 */
data class SurveyMetadata(
        @SerializedName("id") val id: Int,
        @SerializedName("url") val url: String
)
