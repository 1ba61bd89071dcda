package com.sydato.survey.validator

import com.sydato.survey.model.UserAnswer

/**
 * Whether a question's answer counts as answered; this base accepts any answer given.
 */
open class SurveyAnswerValidator {
    /**
     * Only presence is checked, not the contents.
     */
    open fun validateAnswer(answer: UserAnswer?): Boolean = answer != null
}
