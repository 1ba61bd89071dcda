/*
 * Checks a multiple-choice answer against the question's required count, read as either a minimum
 * or an exact number, once the base check has passed.
 */
package com.sydato.survey.validator

import com.sydato.survey.model.UserAnswer
import com.sydato.survey.model.question.MultipleChoiceListQuestion

class MultipleSelectionValidator(
        val question: MultipleChoiceListQuestion
) : SurveyAnswerValidator() {

    override fun validateAnswer(answer: UserAnswer?): Boolean {
        val baseIsValid = super.validateAnswer(answer)

        return when {
            baseIsValid -> {
                val numSelectedChoices = answer!!.multipleChoiceAnswerIds.size
                // Only one of the three flags can be true. For example, with numRequiredAnswers 2
                // and three selections, the answer passes as a minimum but fails when
                // requireExactNumOfAnswers is set. With exact mode and a count of 0, only zero
                // selections pass.
                val trueWhenNoLimitSet = when {
                    question.requireExactNumOfAnswers -> false
                    else -> question.numRequiredAnswers == 0
                }
                val trueWhenLimitSetAndAnswersProvided = when {
                    question.requireExactNumOfAnswers -> false
                    else -> question.numRequiredAnswers > 0 && numSelectedChoices >= question.numRequiredAnswers
                }
                val trueWhenLimitSetAndAnswersProvidedExactly = when {
                    question.requireExactNumOfAnswers -> numSelectedChoices == question.numRequiredAnswers
                    else -> false
                }
                trueWhenNoLimitSet || trueWhenLimitSetAndAnswersProvided || trueWhenLimitSetAndAnswersProvidedExactly
            }
            else -> baseIsValid
        }
    }
}
