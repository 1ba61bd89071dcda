/*
 * Shows a single-selection multiple-choice question as a card whose choice list is driven by a
 * SingleSelectionAdapter. Binding a question builds an adapter from the current view model and
 * registers the card itself as the adapter's selection listener. Each pick may first trigger a
 * branch check, is then reported as an interaction with the choice id, and finally refreshes the
 * header badge. The three-argument setAdapter lets a caller supply the view models and listeners,
 * and it sets them before the adapter is built.
 */
package com.sydato.survey.view.card

import android.content.Context
import android.util.AttributeSet

import com.sydato.survey.R
import com.sydato.survey.adapter.SingleSelectionAdapter
import com.sydato.survey.listener.QuestionInteractionListener
import com.sydato.survey.model.Choice
import com.sydato.survey.model.SurveyItemViewModel
import com.sydato.survey.model.question.MultipleChoiceListQuestion
import com.sydato.survey.validator.SurveyAnswerValidator
import com.sydato.survey.view.SurveyItemView
import com.sydato.ui.ui.recyclerview.GuidebookRecyclerView

class SingleSelectionQuestionCard(context: Context, attrs: AttributeSet) :
        SurveyItemView<MultipleChoiceListQuestion.SingleSelectionQuestion>(context, attrs),
        SingleSelectionAdapter.SelectionListener {

    /**
     * Assigned only by setAdapter, which builds a new adapter on every call, so reading it before
     * the first call throws.
     */
    private lateinit var adapter: SingleSelectionAdapter

    override fun onChoiceSelected(choice: Choice) {
        // The branch check runs only while the view model is not yet marked as branched, and uuid
        // must be non-null here or the !! throws.
        if(!viewModel.branched) {
            questionInteractionListener.checkForQuestionBranch(question.questionNumber, choice, uuid!!)
        }
        // Reported on every pick, whether or not a branch check ran.
        questionInteractionListener.onQuestionInteraction(question, choice.id)
        refreshHeaderBadge()
    }

    fun setAdapter(selectionListener: SingleSelectionAdapter.SelectionListener) {
        adapter = SingleSelectionAdapter(context, viewModel, selectionListener)
        findViewById<GuidebookRecyclerView>(R.id.multipleChoiceRecyclerView).adapter = adapter
    }

    override fun setViewModel(viewModels: MutableMap<String, SurveyItemViewModel>) {
        super.setViewModel(viewModels)
        viewModel.validator = SurveyAnswerValidator()
    }

    override fun bindObject(question: MultipleChoiceListQuestion.SingleSelectionQuestion) {
        super.bindObject(question)
        // Passing this makes onChoiceSelected the handler for picks made in the list.
        setAdapter(this)
    }

    /**
     * setViewModel must come first because the adapter built by setAdapter(selectionListener)
     * reads viewModel.
     */
    fun setAdapter(viewModels: MutableMap<String, SurveyItemViewModel>, selectionListener: SingleSelectionAdapter.SelectionListener, questionInteractionListener: QuestionInteractionListener) {
        setViewModel(viewModels)
        this.questionInteractionListener = questionInteractionListener
        setAdapter(selectionListener)
    }
}
