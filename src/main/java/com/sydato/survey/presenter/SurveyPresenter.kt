/*
 * Coordinates a survey screen between an interactor, a view and a RecyclerView adapter, keeping
 * one SurveyItemViewModel per question UUID in viewModelMap for top-level, branched and grid child
 * questions. Interactor callbacks drive loading: onSurveyFetched asks for user answers, then
 * onAnswersFetched or onFirstSurveyInteraction hand the questions to the view, and getDataSet
 * builds the row list and view models from questions and answers. Answer callbacks persist through
 * the interactor, mirror the answer in the matching view model and recompute the footer. Picking a
 * choice swaps the contiguous block of branched rows under its parent.
 */
package com.sydato.survey.presenter

import androidx.recyclerview.widget.RecyclerView
import com.sydato.survey.adapter.SurveyItemAdapter
import com.sydato.survey.interactor.SurveyInteractor
import com.sydato.survey.listener.QuestionInteractionListener
import com.sydato.survey.metrics.SurveyMetrics
import com.sydato.survey.model.AnswerSet
import com.sydato.survey.model.Choice
import com.sydato.survey.model.SurveyData
import com.sydato.survey.model.SurveyItem
import com.sydato.survey.model.SurveyItemViewModel
import com.sydato.survey.model.UserAnswer
import com.sydato.survey.model.question.GridQuestion
import com.sydato.survey.model.question.MultipleChoiceQuestion
import com.sydato.survey.model.question.Question
import com.sydato.survey.view.SurveyItemView

/**
 * The view is driven only through the View interface, and surveyId is used only for the start and
 * leave metrics.
 */
class SurveyPresenter(
        val view: View,
        private val surveyId: Int,
        val metrics: SurveyMetrics,
        private val interactor: SurveyInteractor
) : SurveyInteractor.Listener, QuestionInteractionListener {

    private val lastViewedChildren: Map<String, Int> = mapOf()

    /**
     * Set once a submission succeeds and reported by onStop to the leave metric.
     */
    private var hasSubmitted = false
    lateinit var recyclerView: RecyclerView
    /**
     * Keyed by question UUID, and each validator is created from this same map instance.
     */
    var viewModelMap = mutableMapOf<String, SurveyItemViewModel>()

    private var surveyData: SurveyData? = null

    interface View {
        fun populateSurvey(questions: List<Question>, userAnswers: List<UserAnswer>?, isForModification: Boolean)
        fun refreshFooter(answers: Int, allFulfilled: Boolean)
        fun refreshQuestions(questions: List<Question>, userAnswersIds: List<UserAnswer>)
        fun onError()
        fun setSubmitted()
        fun setOutdated()
        fun setUserUnauthorized()
        fun setSubmissionsDisabled(disabled: Boolean)
    }

    /**
     * Requires recyclerView to be assigned and its adapter to be a SurveyItemAdapter, because the
     * cast throws otherwise.
     */
    val adapter: SurveyItemAdapter
        get() = recyclerView.adapter as SurveyItemAdapter

    /**
     * Numbers top-level questions from 1 in input order, registers a view model for each, and for
     * an answered single-selection question inserts its branched questions right after it. For
     * questions q1 and q2, where q2's saved answer picks a choice with two branched questions, the
     * list holds q1 as '1', then q2 as '2', then '2A' and '2B' before the final sort.
     */
    fun getDataSet(questions: List<Question>, answers: List<UserAnswer>?): List<Question> {
        val dataSet = mutableListOf<Question>()

        val answersMap: Map<String, UserAnswer> = answers
                ?.associateBy { userAnswer -> userAnswer.uuid }
                .orEmpty()

        questions.forEachIndexed { index, question ->
            question.questionNumber = (index + 1).toString()

            dataSet.add(question)

            val surveyItemViewModel = SurveyItemViewModel(question, answersMap[question.uuid])
            surveyItemViewModel.lastViewedChildPosition = lastViewedChildren[question.uuid] ?: 0
            surveyItemViewModel.validator = question.getValidator(viewModelMap)
            viewModelMap[question.uuid] = surveyItemViewModel

            // The parent's entry is already in the map here, so it exists when the branched and
            // grid-child validators are built.
            addBranchedQuestionsToViewModels(question, dataSet, answersMap)
            addChildQuestionsToViewModels(question, answersMap)
        }

        // Question numbers were assigned from input position before this sort, so rows are ordered
        // by rank while their numbers reflect input order.
        return dataSet.sortedBy { question -> question.rank }
    }

    /**
     * Only a single-selection multiple-choice question that already has a saved answer expands
     * into branched questions here; other types pass through the when unchanged.
     */
    private fun addBranchedQuestionsToViewModels(question: Question, dataSet: MutableList<Question>, answersMap: Map<String, UserAnswer>) {
        when (question) {
            is MultipleChoiceQuestion -> {
                if (question.isSingleSelection && answersMap.containsKey(question.uuid)) {
                    val answer = answersMap[question.uuid]
                    // Requires the saved answer to hold at least one ID that matches a choice,
                    // since both first() calls throw otherwise.
                    val answerValueChecked = answer!!.multipleChoiceAnswerIds.first()
                    val choiceChecked = question.choices.first { choice -> choice.id == answerValueChecked }

                    val branchedQuestions = choiceChecked.questionBranch
                    if (branchedQuestions != null && branchedQuestions.isNotEmpty()) {
                        // Branched questions are numbered from the parent's number: parent '3'
                        // gives '3A', '3B' and so on, and after '3Z' comes '3AA'.
                        val setBranchedQuestions = BranchHelper.applyBranchedQuestionNumbers(branchedQuestions, question.questionNumber)
                        dataSet.addAll(setBranchedQuestions)
                        setBranchedQuestions.forEach { branchedQuestion ->

                            addChildQuestionsToViewModels(branchedQuestion, answersMap)
                            // Branched view models take the saved answer, if any, and are flagged
                            // branched, which removeExistingBranchedSurvey relies on to find the
                            // block it drops.
                            viewModelMap[branchedQuestion.uuid] = SurveyItemViewModel(branchedQuestion, answersMap[branchedQuestion.uuid])
                            viewModelMap[branchedQuestion.uuid]!!.branched = true
                            viewModelMap[branchedQuestion.uuid]!!.validator = branchedQuestion.getValidator(viewModelMap)
                        }
                    }
                }
            }
        }
    }

    /**
     * Inserts the newly chosen branched questions one by one directly below the parent with empty
     * answers, registering each view model and its grid children before the adapter insertion.
     */
    private fun addBranchedSurvey(questionNumber: String,
                                  parentQuestionPosition: Int,
                                  branchedQuestions: List<Question>) {
        var curPosition = parentQuestionPosition + 1
        val setBranchedQuestions = BranchHelper.applyBranchedQuestionNumbers(branchedQuestions, questionNumber)
        val emptyAnswerMap = mapOf<String, UserAnswer>()
        setBranchedQuestions.forEach { branchedQuestion ->
            viewModelMap[branchedQuestion.uuid] = SurveyItemViewModel(branchedQuestion, null)
            viewModelMap[branchedQuestion.uuid]!!.branched = true
            viewModelMap[branchedQuestion.uuid]!!.validator = branchedQuestion.getValidator(viewModelMap)

            addChildQuestionsToViewModels(branchedQuestion, emptyAnswerMap)
            adapter.addItem(curPosition++, branchedQuestion)
        }
    }

    /**
     * Walks forward from the given position while rows belong to branched view models, dropping
     * their view models, then removes that run from the adapter in one call. It stops at the first
     * non-branched row, so only the block directly under the parent is affected.
     */
    private fun removeExistingBranchedSurvey(parentQuestionPosition: Int) {
        val contiguousItems = mutableListOf<SurveyItem>()
        for (i in parentQuestionPosition until adapter.itemCount) {
            val item = adapter.dataSet[i]
            // Every row in range must be a Question with a view model, because the cast and the !!
            // throw otherwise.
            val question = item as Question
            if (viewModelMap[question.uuid]!!.branched) {
                contiguousItems.add(question)
                // Remove old viewModelMap entry
                viewModelMap.remove(question.uuid)
                // Grid children have their own entries, so they are removed too, keeping their
                // answers out of submitSurvey.
                if (question is GridQuestion) {
                    question.questions.forEach { childQuestion -> viewModelMap.remove(childQuestion.uuid) }
                }
            } else {
                break
            }
        }

        adapter.removeContiguousItems(parentQuestionPosition, contiguousItems)
    }

    /**
     * Registers a child view model for each sub-question of a grid question, seeded from the given
     * answers; children are left out of footer counts, but their answers are still submitted.
     */
    private fun addChildQuestionsToViewModels(question: Question, answerMap: Map<String, UserAnswer>) {
        if (question !is GridQuestion) return
        for (childQuestion in question.questions) {
            val viewModel = SurveyItemViewModel(childQuestion, answerMap[childQuestion.uuid])
            viewModel.child = true
            viewModelMap[childQuestion.uuid] = viewModel
        }
    }

    /**
     * UUIDs without a view model are ignored.
     */
    private fun updateViewModelAnswer(uuid: String, answer: UserAnswer?) {
        val viewModel = viewModelMap[uuid]

        if (viewModel != null) {
            viewModel.answer = answer
        }
    }

    private fun updateLastViewedChildPosition(questionUuid: String, position: Int) {
        val viewModel = viewModelMap[questionUuid]

        if (viewModel != null) {
            viewModel.lastViewedChildPosition = position
        }
    }

    /**
     * Keeps every view model but drops its answer, so nothing is resubmitted.
     */
    private fun clearAnswersFromViewModel() {
        for (entry in viewModelMap.entries) {
            entry.value.answer = null
        }
    }

    /**
     * Skips child view models, so a grid counts as one question however many sub-questions it has.
     */
    private fun getQuestionsAnsweredCount(): Int {
        var count = 0

        for (surveyItemViewModel in viewModelMap.values) {
            if (!surveyItemViewModel.child && surveyItemViewModel.isAnswered) {
                count++
            }
        }

        return count
    }

    /**
     * Delegates loading to the interactor, and the results come back through the Listener
     * callbacks.
     */
    fun getSurvey(productIdentifier: String, spaceUid: String, offset: Int, refresh: Boolean, surveyReminderCache: Boolean, hasSubmitted: Boolean) {
        interactor.getSurveyList(productIdentifier, spaceUid, offset, refresh, surveyReminderCache, hasSubmitted)
    }

    /**
     * Reads the survey held by the interactor and throws if none has been set yet, so every caller
     * depends on the survey already being loaded.
     */
    fun getSurveyData(): SurveyData {
        return interactor.getSurveyData()!!
    }

    /**
     * Stores the survey and passes it to the interactor, whose copy getSurveyData returns.
     */
    fun setSurveyData(surveyData: SurveyData?) {
        this.surveyData = surveyData
        interactor.setSurveyData(surveyData)
    }

    /**
     * Counts only top-level and branched view models. For example, three such questions with two
     * answered and one unmet requirement give refreshFooter(2, false).
     */
    fun refreshProgress() {
        var count = 0

        var allRequirementsMet = true
        for (surveyItemViewModel in viewModelMap.values) {
            if (!surveyItemViewModel.child) {
                if (surveyItemViewModel.isAnswered) {
                    count++
                }

                if (!surveyItemViewModel.fulfillsRequirements()) {
                    allRequirementsMet = false
                }
            }
        }

        view.refreshFooter(count, allRequirementsMet)
    }

    /**
     * Collects every non-null answer, grid-child answers included, and redraws the survey's
     * top-level questions with them.
     */
    fun refreshQuestions() {
        val answers = mutableListOf<UserAnswer>()
        viewModelMap.values.filter { it.answer != null }.forEach {
            answers.add(it.answer!!)
        }

        view.refreshQuestions(getSurveyData().questions, answers)
    }

    /**
     * Each overload persists first, then replaces the view model's answer with a UserAnswer of the
     * matching kind, then refreshes the footer so its counts include this change.
     */
    override fun onQuestionInteraction(question: Question, answerId: Int) {
        interactor.persistAnswer(question, answerId)
        updateViewModelAnswer(question.uuid, UserAnswer(question.uuid, question.type, answerId))

        refreshProgress()
    }

    override fun onQuestionInteraction(question: Question, multipleChoiceIds: List<Int>) {
        interactor.persistAnswer(question, multipleChoiceIds)
        updateViewModelAnswer(question.uuid, UserAnswer(question.uuid, question.type, multipleChoiceIds))

        refreshProgress()
    }

    override fun onQuestionInteraction(question: Question, answer: String) {
        interactor.persistAnswer(question, answer)
        updateViewModelAnswer(question.uuid, UserAnswer(question.uuid, question.type, answer))

        refreshProgress()
    }

    /**
     * Clears both the persisted answer and the view model's answer before refreshing the footer.
     */
    override fun onQuestionCleared(uuid: String) {
        interactor.clearAnswer(uuid)
        updateViewModelAnswer(uuid, null)
        refreshProgress()
    }

    /**
     * Sends answers from every view model that has one, including branched and grid-child
     * questions; on success the result arrives through onSurveySubmitted.
     */
    fun submitSurvey() {
        val surveyViewModels = viewModelMap.values.filter{ it.answer != null }

        val userAnswers = ArrayList<UserAnswer>(surveyViewModels.size)

        userAnswers.addAll(surveyViewModels.map { it.answer!! })

        interactor.submitSurvey(userAnswers)
    }

    fun saveAnswers(userAnswers: List<UserAnswer>) {
        interactor.persistAnswers(userAnswers)
    }

    /**
     * Finds the parent row by its view tag, removes any branched block below it, then adds the
     * chosen choice's branch. Removing first keeps an old branch from staying between the parent
     * and the new one, and a choice without a branch just collapses the block.
     */
    override fun checkForQuestionBranch(questionNumber: String, choice: Choice, uuid: String ) {
        val branchedQuestions = choice.questionBranch
        val itemView = recyclerView.findViewWithTag<SurveyItemView<*>>(uuid)
        val questionPosition = recyclerView.getChildAdapterPosition(itemView)

        removeExistingBranchedSurvey(questionPosition + 1)
        // Add new branched questions if present
        if (branchedQuestions != null && branchedQuestions.isNotEmpty()) {
            addBranchedSurvey(questionNumber, questionPosition, branchedQuestions)
        }
    }

    /**
     * Called after onSurveyFetched has triggered fetchUserAnswers.
     */
    override fun onAnswersFetched(userAnswers: List<UserAnswer>, isForModification: Boolean) {
        view.populateSurvey(getSurveyData().questions, userAnswers, isForModification)
    }

    override fun onChildQuestionViewed(uuid: String, position: Int) {
        updateLastViewedChildPosition(uuid, position)
    }

    override fun onFirstSurveyInteraction() {
        view.populateSurvey(this.getSurveyData().questions, null, false)
        this.refreshProgress()
    }

    override fun onPastSubmissionFound() {
        view.setSubmitted()
    }

    override fun onRequestFailed() {
        view.onError()
    }

    override fun onSurveyFetched(resubmit: Boolean) {
        interactor.fetchUserAnswers(resubmit)
    }

    /**
     * Marks the session as submitted for the leave metric and records the submission; answerSet.id
     * must be present, or the !! throws.
     */
    override fun onSurveySubmitted(answerSet: AnswerSet) {

        hasSubmitted = true

        metrics.trackSubmission(
                answerSet.surveyId,
                answerSet.id!!,
                answerSet.userAnswers.size
        )

        val surveyData = getSurveyData()

        // When the survey allows multiple submissions, answers are cleared so it can be filled in
        // again.
        if (surveyData.submissionRuleType == SurveyData.SubmissionRuleType.MULTIPLE.type) {
            clearAnswersFromViewModel()
        }

        view.setSubmitted()
    }

    override fun onSurveyVersionChanged() {
        view.setOutdated()
    }

    override fun onUserUnauthorized() {
        view.setUserUnauthorized()
    }

    override fun onSubmissionsDisabled(disabled: Boolean) {
        view.setSubmissionsDisabled(disabled)
    }

    /**
     * Registers as the interactor listener, which onStop clears again.
     */
    fun onStart() {
        interactor.setListener(this)

        metrics.trackStartSurvey(surveyId)
    }

    /**
     * Unregisters before reporting the leave metric with the current submitted flag and answered
     * count.
     */
    fun onStop() {
        interactor.setListener(null)

        metrics.trackLeaveSurvey(surveyId, hasSubmitted, getQuestionsAnsweredCount())
    }
}
