package com.sydato.survey.model.question

import com.google.gson.annotations.SerializedName
import com.sydato.survey.model.SurveyItemViewModel
import com.sydato.survey.validator.GridValidator

/**
 * A grid of single-selection rows (questions) sharing a scale of choices; it is answered when every row is.
 */
class GridQuestion : Question() {
    /**
     * Rows are shown and answered in rank order, not list order. Empty when the JSON has none.
     */
    @SerializedName("questions") var questions: List<Question> = emptyList()

    override fun getValidator(viewModels: Map<String, SurveyItemViewModel>) = GridValidator(this, viewModels)
}
