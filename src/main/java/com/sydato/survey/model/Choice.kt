/*
 * One selectable answer option mapped from JSON by Gson, carrying translatable text, a rank and
 * the questions under question_branch.
 */
package com.sydato.survey.model

import com.google.gson.annotations.SerializedName
import com.sydato.models.TranslatableField
import com.sydato.survey.model.question.Question

data class Choice(
        @SerializedName("id") val id: Int,
        @SerializedName("text") val text: TranslatableField,
        @SerializedName("question_branch") val questionBranch: List<Question>,
        @SerializedName("rank") val rank: Int
)
