/*
 * Contract for storing, reading and clearing survey answers, keyed by answer uuid or survey id.
 */
package com.sydato.survey.listener

import com.sydato.persistence.SurveyAnswer

interface AnswerDbPersister {
    fun clearAnswersForSurvey(surveyId: Int)
    fun clearAnswer(uuid: String)
    fun getAnswersForSurvey(surveyId: Int): List<SurveyAnswer>
    fun persistAnswer(uuid: String, value: String, surveyId: Int, type: String)
}
