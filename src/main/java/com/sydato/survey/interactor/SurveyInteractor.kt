package com.sydato.survey.interactor

import android.content.Context

import com.google.gson.Gson
import com.sydato.models.PaginatedResponse
import com.sydato.persistence.GuidebookDatabase
import com.sydato.persistence.SurveyAnswer
import com.sydato.persistence.SurveyAnswerDao
import com.sydato.survey.listener.AnswerDbPersister
import com.sydato.survey.model.AnswerSet
import com.sydato.survey.model.SurveyData
import com.sydato.survey.model.SurveyData.SubmissionRuleType
import com.sydato.survey.model.UserAnswer
import com.sydato.survey.model.question.Question
import com.sydato.survey.network.SurveyAPI

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Loads one survey of a guide, keeps its answers on the device until they are submitted, and submits them as an
 * answer set about (contentType, objectId), following the survey's submission rule.
 */
class SurveyInteractor(
        private val api: SurveyAPI,
        private val persister: AnswerDbPersister,
        private val surveyId: Int,
        private val contentType: String,
        private val objectId: Int,
        private val isUserLoggedIn: () -> Boolean
) {

    interface Listener {
        fun onAnswersFetched(userAnswers: List<UserAnswer>, isForModification: Boolean)
        fun onFirstSurveyInteraction()
        fun onPastSubmissionFound()
        fun onRequestFailed()
        fun onSurveyFetched(resubmit: Boolean)
        fun onSurveySubmitted(answerSet: AnswerSet)
        fun onSurveyVersionChanged()
        fun onUserUnauthorized()
        fun onSubmissionsDisabled(disabled: Boolean)
    }

    private val gson = Gson()
    private var listener: Listener? = null
    private var surveyData: SurveyData? = null
    /**
     * Set by every getSurveyList call and read by fetchUserAnswers. False wipes the answers kept
     * on the device before they are read.
     */
    private var restoreSavedAnswers = true

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun getSurveyData(): SurveyData? = surveyData

    fun setSurveyData(surveyData: SurveyData?) {
        this.surveyData = surveyData
    }

    /**
     * Loads the survey named by the interactor's survey id from the guide's survey list, or the one at [offset] when
     * no id was given. [refresh] loads it again although it is loaded; [surveyReminderCache] restores the answers
     * kept on the device (false starts a fresh response); [hasSubmitted] means it was just submitted here, so a
     * survey allowing revisions reopens with the submitted answers.
     */
    fun getSurveyList(productIdentifier: String, spaceUid: String, offset: Int, refresh: Boolean,
                      surveyReminderCache: Boolean, hasSubmitted: Boolean) {
        // Recorded before the early return so a survey already loaded also honours it.
        restoreSavedAnswers = surveyReminderCache
        val loaded = surveyData
        if (loaded != null && !refresh) {
            onSurveyLoaded(loaded, hasSubmitted)
            return
        }

        api.getSurveyList(productIdentifier, spaceUid).enqueue(callback { surveys ->
            val metadata = if (surveyId > 0) surveys.firstOrNull { it.id == surveyId } else surveys.getOrNull(offset)
            if (metadata == null) {
                listener?.onRequestFailed()
            } else {
                // surveyData is replaced only when the second request succeeds.
                api.getSurveyData(metadata.url).enqueue(callback { data ->
                    surveyData = data
                    onSurveyLoaded(data, hasSubmitted)
                })
            }
        })
    }

    private fun onSurveyLoaded(data: SurveyData, hasSubmitted: Boolean) {
        // Checked on every load, cached or fetched, so signing out is noticed without a reload.
        if (data.userLoginRequired && !isUserLoggedIn()) {
            listener?.onUserUnauthorized()
        } else {
            // True only right after a submission here to a survey whose rule allows revising it.
            listener?.onSurveyFetched(hasSubmitted && data.submissionRuleType == SubmissionRuleType.CAN_REVISE_SUBMISSION.type)
        }
    }

    /**
     * Finds what the user answered before: the last submission (to revise it when [resubmit], or to show the survey
     * as done unless it takes multiple submissions), else the answers kept on the device.
     */
    fun fetchUserAnswers(resubmit: Boolean) {
        // Does nothing until a survey is loaded.
        val data = surveyData ?: return
        api.getSurveyAnswerSet(data.id, contentType, objectId).enqueue(callback { page ->
            val submitted = page.results.firstOrNull()
            when {
                submitted != null && resubmit -> listener?.onAnswersFetched(submitted.userAnswers, true)
                // Under the MULTIPLE rule a past submission blocks nothing and falls through to
                // the answers kept on the device. Submissions are disabled only under SINGLE.
                submitted != null && data.submissionRuleType != SubmissionRuleType.MULTIPLE.type -> {
                    listener?.onPastSubmissionFound()
                    listener?.onSubmissionsDisabled(data.submissionRuleType == SubmissionRuleType.SINGLE.type)
                }
                else -> {
                    // Cleared before reading, so a fresh start reads nothing and reports a first
                    // interaction.
                    if (!restoreSavedAnswers) {
                        persister.clearAnswersForSurvey(data.id)
                    }
                    // Each row holds the UserAnswer JSON written by persist.
                    val saved = persister.getAnswersForSurvey(data.id).map { gson.fromJson(it.answer, UserAnswer::class.java) }
                    if (saved.isEmpty()) listener?.onFirstSurveyInteraction() else listener?.onAnswersFetched(saved, false)
                }
            }
        })
    }

    fun persistAnswer(question: Question, answerId: Int) = persist(UserAnswer(question.uuid, question.type, answerId))

    fun persistAnswer(question: Question, multipleChoiceIds: List<Int>) =
            persist(UserAnswer(question.uuid, question.type, multipleChoiceIds))

    fun persistAnswer(question: Question, answer: String) = persist(UserAnswer(question.uuid, question.type, answer))

    fun persistAnswers(userAnswers: List<UserAnswer>) = userAnswers.forEach { persist(it) }

    fun clearAnswer(uuid: String) = persister.clearAnswer(uuid)

    /**
     * Before a survey is loaded, rows are keyed by the constructor's surveyId, which is not
     * positive when the survey is chosen by offset.
     */
    private fun persist(answer: UserAnswer) =
            persister.persistAnswer(answer.uuid, gson.toJson(answer), surveyData?.id ?: surveyId, answer.type)

    fun submitSurvey(userAnswers: List<UserAnswer>) {
        val data = surveyData ?: return
        // The time is in seconds, e.g. 12_345_678 ms gives 12_345. The null id marks a new answer
        // set.
        val answerSet = AnswerSet(null, contentType, objectId, data.id, data.version, System.currentTimeMillis() / 1000, userAnswers)
        // A 409 reports a version change instead of a plain failure. Answers kept on the device
        // survive any failure, because they are cleared only on success.
        api.submitSurveyAnswerSet(answerSet).enqueue(callback(onConflict = { listener?.onSurveyVersionChanged() }) { submitted ->
            persister.clearAnswersForSurvey(data.id)
            listener?.onSurveySubmitted(submitted)
            listener?.onSubmissionsDisabled(data.submissionRuleType == SubmissionRuleType.SINGLE.type)
        })
    }

    // 401/403: the survey needs a signed-in user; 409: the survey changed since it was loaded
    private fun <T> callback(onConflict: () -> Unit = { listener?.onRequestFailed() }, onSuccess: (T) -> Unit) = object : Callback<T> {
        override fun onResponse(call: Call<T>, response: Response<T>) {
            val body = response.body()
            when {
                // A successful response with no body counts as a failure.
                response.isSuccessful && body != null -> onSuccess(body)
                response.code() == 401 || response.code() == 403 -> listener?.onUserUnauthorized()
                response.code() == 409 -> onConflict()
                else -> listener?.onRequestFailed()
            }
        }

        override fun onFailure(call: Call<T>, t: Throwable) {
            // Network and parse errors alike.
            listener?.onRequestFailed()
        }
    }

    /**
     * Keeps the answers in the app database (survey_answers) until they are submitted.
     */
    class DaoAnswerDbPersister(context: Context, private val contentType: String, private val objectId: Int) : AnswerDbPersister {
        /**
         * Every query is limited to this persister's contentType and objectId, so other content's
         * answers are never read or deleted.
         */
        private val dao = GuidebookDatabase(context).newAppSession().surveyAnswerDao

        override fun clearAnswersForSurvey(surveyId: Int) {
            query().where(SurveyAnswerDao.Properties.SurveyId.eq(surveyId)).buildDelete().executeDeleteWithoutDetachingEntities()
        }

        override fun clearAnswer(uuid: String) {
            query().where(SurveyAnswerDao.Properties.QuestionUUID.eq(uuid)).buildDelete().executeDeleteWithoutDetachingEntities()
        }

        override fun getAnswersForSurvey(surveyId: Int): List<SurveyAnswer> =
                query().where(SurveyAnswerDao.Properties.SurveyId.eq(surveyId)).list()

        override fun persistAnswer(uuid: String, value: String, surveyId: Int, type: String) {
            // Delete then insert keeps one row per question uuid.
            clearAnswer(uuid)
            dao.insert(SurveyAnswer(null, surveyId, null, uuid, contentType, objectId, type, value))
        }

        private fun query() = dao.queryBuilder().where(SurveyAnswerDao.Properties.ContentType.eq(contentType),
                SurveyAnswerDao.Properties.ObjectId.eq(objectId))
    }
}
