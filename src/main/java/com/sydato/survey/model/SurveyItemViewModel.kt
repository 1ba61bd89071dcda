/*
 * Pairs a question with the user's current answer and display state, and decides whether it counts
 * as answered through the attached validator.
 */
package com.sydato.survey.model

import com.sydato.survey.model.question.Question
import com.sydato.survey.validator.SurveyAnswerValidator

class SurveyItemViewModel(val question: Question, var answer: UserAnswer?) {
    var branched = false
    var child = false
    var validator: SurveyAnswerValidator? = null
    var lastViewedChildPosition = 0

    /**
     * Passes when the question is optional, or when it is required and isAnswered is true.
     */
    fun fulfillsRequirements(): Boolean = !question.requiresAnswer || question.requiresAnswer && isAnswered

    /**
     * Without a validator an answer never counts as answered, so a required question fails
     * fulfillsRequirements until one is set.
     */
    val isAnswered: Boolean get() {
        return if (validator != null) {
            validator?.let {
                return it.validateAnswer(answer)
            } ?: false
        } else {
            false
        }
    }
}
