/*
 * Reports survey analytics in two ways: a timed session per survey, and a one-off submission
 * event. trackStartSurvey opens a session keyed by the survey id as a string. trackLeaveSurvey
 * packs the id, the submitted flag and the interaction count into a Bundle and ends that session
 * through the same manager. onSessionComplete reads those same Bundle keys back and sends them
 * with the session's start time and length as a SurveySession event.
 */
package com.sydato.survey.metrics

import android.os.Bundle
import com.sydato.analytics.AnalyticsTrackerUtil
import com.sydato.analytics.TrackerEventBuilder
import com.sydato.persistence.TrackedSession
import com.sydato.persistence.TrackedSessionManager

class SurveyMetrics : TrackedSessionManager.SessionCallback {

    private val SURVEY_ID_KEY = "surveyId"
    private val SUBMITTED_KEY = "responseSubmitted"
    private val QUESTION_INTERACTIONS_KEY = "questionInteractions"

    /**
     * Registers this object as the session callback, so start and end must both use the survey id
     * string as the key.
     */
    private val sessionManager = SurveySessionManager.getInstance(this)

    override fun onSessionStarted(session: TrackedSession) {

    }

    /**
     * Bundle getters return defaults for missing keys: 0 for ints and false for booleans.
     */
    override fun onSessionComplete(session: TrackedSession, data: Bundle) {
        AnalyticsTrackerUtil.trackEvent(
                TrackerEventBuilder()
                        .setEvent("SurveySession")
                        .addProperty("start_time", session.startTime)
                        .addProperty("duration", session.sessionLength)
                        .addProperty("gb_survey_id", data.getInt(SURVEY_ID_KEY))
                        .addProperty("response_submitted", data.getBoolean(SUBMITTED_KEY))
                        .addProperty("question_interactions", data.getInt(QUESTION_INTERACTIONS_KEY))
                        .build()
        )
    }

    fun trackLeaveSurvey(surveyId: Int, submitted: Boolean, questionInteractions: Int) {
        val bundle = Bundle()

        bundle.putInt(SURVEY_ID_KEY, surveyId)
        bundle.putInt(QUESTION_INTERACTIONS_KEY, questionInteractions)
        bundle.putBoolean(SUBMITTED_KEY, submitted)

        // The key must match the one given to trackStartSurvey; for example, survey 42 uses "42"
        // in both calls.
        sessionManager.endSession(surveyId.toString(), bundle)
    }

    fun trackStartSurvey(surveyId: Int) {
        sessionManager.startSession(surveyId.toString())
    }

    /**
     * Sent immediately and outside any session, so it does not depend on trackStartSurvey having
     * been called.
     */
    fun trackSubmission(surveyId: Int, answerSetId: Int, numberQuestionsAnswered: Int) {
        AnalyticsTrackerUtil.trackEvent(
                TrackerEventBuilder()
                        .setEvent("SurveyResponseSubmitted")
                        .addProperty("gb_survey_id", surveyId)
                        .addProperty("answerset_id", answerSetId)
                        .addProperty("number_questions_answered", numberQuestionsAnswered)
                        .build()
        )
    }
}
