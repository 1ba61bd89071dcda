/*
 * Accepts a free-response answer only when the base check passes and its text is not blank.
 */
package com.sydato.survey.validator

import com.sydato.survey.model.UserAnswer

class FreeResponseValidator : SurveyAnswerValidator() {
    override fun validateAnswer(answer: UserAnswer?): Boolean {
        return super.validateAnswer(answer) && answer!!.answer.isNotBlank()
    }
}
