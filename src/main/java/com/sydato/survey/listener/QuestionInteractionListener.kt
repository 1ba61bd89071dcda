/*
 * Callback contract for question events, with three overloads reporting a text answer, a list of
 * choice ids or a position, plus clearing, branch checks and child views.
 */
package com.sydato.survey.listener

import com.sydato.survey.model.Choice
import com.sydato.survey.model.question.Question

interface QuestionInteractionListener {
    fun onQuestionInteraction(question: Question, answer: String)
    fun onQuestionInteraction(question: Question, choiceId: List<Int>)
    fun onQuestionInteraction(question: Question, position: Int)
    fun checkForQuestionBranch(parentQuestionUuid: String, choice: Choice, join: String)
    fun onQuestionCleared(uuid: String)
    fun onChildQuestionViewed(questionUuid: String, position: Int)
}
