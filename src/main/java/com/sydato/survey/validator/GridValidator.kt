/*
 * Validates a grid question by reading its inner questions' view models; the answer passed in is
 * ignored.
 */
package com.sydato.survey.validator

import com.sydato.survey.model.SurveyItemViewModel
import com.sydato.survey.model.UserAnswer
import com.sydato.survey.model.question.GridQuestion

class GridValidator(
        val question: GridQuestion,
        private val viewModels: Map<String, SurveyItemViewModel>
) : SurveyAnswerValidator() {

    override fun validateAnswer(answer: UserAnswer?): Boolean {
        for (innerQuestion in question.questions) {
            // A missing view model or one without an answer fails the whole grid, while an empty
            // question list passes.
            if (viewModels[innerQuestion.uuid]?.answer == null) return false
        }
        return true
    }
}
