package com.sydato.survey.model.question

import com.google.gson.annotations.SerializedName
import com.sydato.survey.model.Choice
import com.sydato.survey.model.SurveyItemViewModel
import com.sydato.survey.validator.SurveyAnswerValidator

/**
 * A question answered by picking one of its choices from a drop-down; a single-selection choice may branch to
 * further questions (Choice.questionBranch).
 */
open class MultipleChoiceQuestion : Question() {
    /**
     * Cards sort these by rank, so positions on a card index the sorted list, not this one.
     */
    @SerializedName("choices") var choices: List<Choice> = emptyList()

    /**
     * False only for MultipleSelectionQuestion.
     */
    open val isSingleSelection: Boolean
        get() = true

    override fun getValidator(viewModels: Map<String, SurveyItemViewModel>) = SurveyAnswerValidator()
}
