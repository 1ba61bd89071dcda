package com.sydato.survey.model

import com.sydato.survey.model.question.Question
import com.sydato.survey.validator.SurveyAnswerValidator

class SurveyItemViewModel(val question: Question, var answer: UserAnswer?) {
    var isBranched = false
    var isChild = false
    var validator: SurveyAnswerValidator? = null
    var lastViewedChildPosition = 0

    fun fulfillsRequirements(): Boolean = !question.requiresAnswer || question.requiresAnswer && isAnswered()

    fun isAnswered(): Boolean {
        return if (validator != null) {
            validator?.let {
                return it.validateAnswer(answer)
            } ?: false
        } else {
            false
        }
    }
}
