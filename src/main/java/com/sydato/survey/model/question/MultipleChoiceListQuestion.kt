package com.sydato.survey.model.question

import android.content.Context

import com.google.gson.annotations.SerializedName
import com.sydato.survey.R
import com.sydato.survey.model.SurveyItemViewModel
import com.sydato.survey.validator.MultipleSelectionValidator
import com.sydato.survey.validator.SurveyAnswerValidator

/**
 * A multiple-choice question whose choices are listed on its card: radio buttons (SingleSelectionQuestion) or
 * check boxes (MultipleSelectionQuestion), the latter optionally asking for at least or exactly
 * numRequiredAnswers choices.
 */
abstract class MultipleChoiceListQuestion : MultipleChoiceQuestion() {
    /**
     * Zero or less means no count is asked for, and the header detail stays empty.
     */
    @SerializedName("num_required_answers") var numRequiredAnswers: Int = 0
    /**
     * True asks for exactly numRequiredAnswers choices, false for at least that many.
     */
    @SerializedName("require_exact_num_of_answers") var requireExactNumOfAnswers: Boolean = false

    /**
     * Keeps isSingleSelection true and the base validator, which accepts any recorded answer.
     */
    class SingleSelectionQuestion : MultipleChoiceListQuestion()

    class MultipleSelectionQuestion : MultipleChoiceListQuestion() {
        override val isSingleSelection: Boolean
            get() = false

        override fun getHeaderDetailText(context: Context): String = when {
            // E.g. 3 with the exact flag shows the "select exactly" text with 3.
            numRequiredAnswers <= 0 -> ""
            requireExactNumOfAnswers -> context.getString(R.string.SURVEY_SELECT_EXACTLY, numRequiredAnswers)
            else -> context.getString(R.string.SURVEY_SELECT_AT_LEAST, numRequiredAnswers)
        }

        override fun getValidator(viewModels: Map<String, SurveyItemViewModel>): SurveyAnswerValidator =
                MultipleSelectionValidator(this)
    }
}
