/*
 * Gson mapping of the guide a survey belongs to; id and owner are read as Double, not Int.
 */
package com.sydato.survey.model

import com.google.gson.annotations.SerializedName
import com.sydato.models.TranslatableField

data class SurveyGuideInfo(
        @SerializedName("id") val id: Double,
        @SerializedName("name") val name: TranslatableField,
        @SerializedName("raw_icon") val rawIcon: String,
        @SerializedName("owner") val owner: Double
)
