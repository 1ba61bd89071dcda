/*
 * onCreate builds a SurveyInteractor from the REST api, an on-device answer store and a login
 * check, wraps it in a SurveyPresenter and starts the first load. The presenter reports back
 * through the View methods, which switch between three exclusive panes (list, status, loading) via
 * show. Submitting goes ahead only once refreshFooter has reported every requirement met. Status
 * actions reload the survey with different refresh, restore and revise flags to retry, revise or
 * answer again.
 */
package com.sydato.survey

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar

import com.google.android.material.snackbar.Snackbar
import com.sydato.module_common.activity.ModuleActivity
import com.sydato.persistence.BaseSessionState
import com.sydato.persistence.spaces.SpacesManager
import com.sydato.rest.rest.RetrofitProvider
import com.sydato.survey.adapter.SurveyItemAdapter
import com.sydato.survey.interactor.SurveyInteractor
import com.sydato.survey.metrics.SurveyMetrics
import com.sydato.survey.model.Description
import com.sydato.survey.model.SurveyData
import com.sydato.survey.model.SurveyItem
import com.sydato.survey.model.UserAnswer
import com.sydato.survey.model.question.Question
import com.sydato.survey.network.SurveyAPI
import com.sydato.survey.presenter.SurveyPresenter
import com.sydato.survey.view.ProgressFooterInteractionListener
import com.sydato.ui.ui.recyclerview.GuidebookRecyclerView

/**
 * A guide's survey (module "survey", extra "id" = the survey's id): its questions on cards, answers kept on the
 * device until they are submitted, then the survey shown as done, to be revised or answered again where its
 * submission rule allows.
 */
class SurveyActivity : ModuleActivity(), SurveyPresenter.View, ProgressFooterInteractionListener {

    private lateinit var presenter: SurveyPresenter
    private lateinit var recyclerView: GuidebookRecyclerView
    private lateinit var statusView: View
    private lateinit var loadingView: View
    private lateinit var footer: View
    private lateinit var statusAction: Button

    /**
     * Set only by refreshFooter; it stays false until the presenter first reports progress, so
     * submitting before then just shows the snackbar.
     */
    private var allRequirementsMet = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_survey)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.SURVEY)

        recyclerView = findViewById(R.id.surveyRecyclerView)
        statusView = findViewById(R.id.surveyStatus)
        loadingView = findViewById(R.id.surveyLoading)
        footer = findViewById(R.id.surveyFooter)
        statusAction = findViewById(R.id.surveyStatusAction)
        findViewById<View>(R.id.submitButton).setOnClickListener { onSubmitButtonClicked() }

        val surveyId = id_2.toInt()
        val interactor = SurveyInteractor(
                RetrofitProvider.newBuilderApi(SurveyAPI::class.java),
                SurveyInteractor.DaoAnswerDbPersister(this, CONTENT_TYPE_GUIDE, guideId.toInt()),
                surveyId,
                CONTENT_TYPE_GUIDE,
                guideId.toInt()
        ) { BaseSessionState.getInstance().isUserLoggedIn }
        presenter = SurveyPresenter(this, surveyId, SurveyMetrics(), interactor)
        // Set before loadSurvey so the list is in place whenever the presenter reports back.
        presenter.recyclerView = recyclerView

        // The first load restores answers kept on the device and does not force a refresh.
        loadSurvey(refresh = false, restoreAnswers = true, revise = false)
    }

    override fun onStart() {
        super.onStart()
        presenter.onStart()
    }

    override fun onStop() {
        // The presenter stops before the activity does, the reverse of onStart.
        presenter.onStop()
        super.onStop()
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    private fun loadSurvey(refresh: Boolean, restoreAnswers: Boolean, revise: Boolean) {
        show(loadingView)
        // A missing product identifier is sent as an empty string, and a missing spaceUid falls
        // back to the current space's uid.
        presenter.getSurvey(productIdentifier ?: "", spaceUid ?: SpacesManager.get().currentSpace.uid, 0, refresh,
                restoreAnswers, revise)
    }

    private fun show(view: View) {
        for (candidate in listOf(recyclerView, statusView, loadingView)) {
            candidate.visibility = if (candidate == view) View.VISIBLE else View.GONE
        }
        // The footer is shown only together with the list and is hidden on the status and loading
        // panes.
        footer.visibility = if (view == recyclerView) View.VISIBLE else View.GONE
    }

    private fun showStatus(@StringRes message: Int, @StringRes action: Int?, onAction: () -> Unit = {}) {
        findViewById<TextView>(R.id.surveyStatusText).setText(message)
        statusAction.visibility = if (action != null) View.VISIBLE else View.GONE
        action?.let { statusAction.setText(it) }
        // The listener is replaced on every call; with no action, the default empty lambda
        // replaces the previous callback.
        statusAction.setOnClickListener { onAction() }
        show(statusView)
    }

    private fun showSurvey(questions: List<Question>, userAnswers: List<UserAnswer>?) {
        val surveyData = presenter.getSurveyData()
        supportActionBar?.title = surveyData.name.withDefaultLocale

        // The map is emptied before the new adapter is built, so models from an earlier load do
        // not carry over.
        presenter.viewModelMap.clear()
        // The description always takes position 0, ahead of the questions returned by getDataSet.
        val items = mutableListOf<SurveyItem>(Description(surveyData.description))
        items.addAll(presenter.getDataSet(questions, userAnswers))
        recyclerView.adapter = SurveyItemAdapter(items, presenter.viewModelMap, presenter)
        show(recyclerView)
        presenter.refreshProgress()
    }

    override fun populateSurvey(questions: List<Question>, userAnswers: List<UserAnswer>?, isForModification: Boolean) {
        if (isForModification && userAnswers != null) {
            presenter.saveAnswers(userAnswers) // a revision is kept on the device like a first response
        }
        showSurvey(questions, userAnswers)
    }

    override fun refreshQuestions(questions: List<Question>, userAnswersIds: List<UserAnswer>) {
        showSurvey(questions, userAnswersIds)
    }

    override fun refreshFooter(answers: Int, allFulfilled: Boolean) {
        allRequirementsMet = allFulfilled
        // The count picks the plural form and also fills its placeholder; 3 answers selects the
        // plural form and prints 3.
        findViewById<TextView>(R.id.surveyProgress).text = resources.getQuantityString(R.plurals.SURVEY_ANSWERED, answers, answers)
    }

    override fun onSubmitButtonClicked() {
        if (!allRequirementsMet) {
            Snackbar.make(recyclerView, R.string.SURVEY_REQUIRED_UNANSWERED, Snackbar.LENGTH_LONG).show()
            return
        }
        // The loading pane hides the list and the footer until a View callback shows another pane.
        show(loadingView)
        presenter.submitSurvey()
    }

    override fun onError() {
        // Retry forces a refresh but still restores the answers kept on the device.
        showStatus(R.string.SURVEY_LOAD_FAILED, R.string.RETRY) { loadSurvey(refresh = true, restoreAnswers = true, revise = false) }
    }

    override fun setSubmitted() {
        showStatus(R.string.SURVEY_SUBMITTED, null)
    }

    override fun setSubmissionsDisabled(disabled: Boolean) {
        // When disabled, only the action button is hidden and the current pane stays as it is.
        if (disabled) {
            statusAction.visibility = View.GONE
        } else if (presenter.getSurveyData().submissionRuleType == SurveyData.SubmissionRuleType.MULTIPLE.type) {
            showStatus(R.string.SURVEY_SUBMITTED, R.string.SURVEY_SUBMIT_ANOTHER) {
                loadSurvey(refresh = false, restoreAnswers = false, revise = false)
            }
        } else {
            showStatus(R.string.SURVEY_SUBMITTED, R.string.SURVEY_REVISE) {
                loadSurvey(refresh = false, restoreAnswers = true, revise = true)
            }
        }
    }

    override fun setOutdated() {
        Snackbar.make(recyclerView, R.string.SURVEY_OUTDATED, Snackbar.LENGTH_LONG).show()
        // An outdated survey is reloaded from the server, keeping the answers stored on the
        // device.
        loadSurvey(refresh = true, restoreAnswers = true, revise = false)
    }

    override fun setUserUnauthorized() {
        showStatus(R.string.SURVEY_LOGIN_REQUIRED, null)
    }

    companion object {
        // the answer sets of a guide's own surveys are about the guide
        private const val CONTENT_TYPE_GUIDE = "guide.guide"
    }
}
