package com.sydato.survey.model.question

import android.content.Context

import com.google.gson.annotations.SerializedName
import com.sydato.models.TranslatableField
import com.sydato.survey.model.SurveyItem
import com.sydato.survey.model.SurveyItemViewModel
import com.sydato.survey.validator.SurveyAnswerValidator

/**
 * A question of a survey; its question_type (see SurveyQuestionDeserializer) decides the subclass and the card that shows it.
 */
abstract class Question : SurveyItem() {
    /**
     * lateinit: a question whose JSON lacks uuid, question_type or text throws when that field is
     * first read.
     */
    @SerializedName("uuid") lateinit var uuid: String
    @SerializedName("question_type") lateinit var type: String
    @SerializedName("text") lateinit var text: TranslatableField
    @SerializedName("rank") var rank: Int = 0
    @SerializedName("required") var requiresAnswer: Boolean = false

    // "1", "2", ... or "2A", "2B" for the questions a choice of question 2 branches to
    @Transient var questionNumber: String = ""

    /**
     * This uuid keys the item's view model, its card's tag and its stored answer.
     */
    override fun getUUID(): String = uuid

    open fun getHeaderDetailText(context: Context): String = ""

    /**
     * Each card asks for its validator in setViewModel. The map is passed so a validator can see
     * other questions' view models, as a grid's rows.
     */
    abstract fun getValidator(viewModels: Map<String, SurveyItemViewModel>): SurveyAnswerValidator
}
