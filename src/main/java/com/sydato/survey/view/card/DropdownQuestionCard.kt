/*
 * Shows a single-pick question as a drop-down of its choices ordered by rank, preselecting the
 * saved answer. Picking a row selects it, closes the list, may open the choice's branch questions,
 * and reports the choice id as the answer.
 */
package com.sydato.survey.view.card

import android.content.Context
import android.util.AttributeSet

import com.sydato.survey.R
import com.sydato.survey.adapter.DropdownAdapter
import com.sydato.survey.model.Choice
import com.sydato.survey.model.question.MultipleChoiceQuestion
import com.sydato.survey.view.CollapsableSpinner
import com.sydato.survey.view.SurveyItemView

class DropdownQuestionCard(context: Context, attrs: AttributeSet) :
        SurveyItemView<MultipleChoiceQuestion>(context, attrs), DropdownAdapter.SpinnerItemClickListener {

    private var choices: List<Choice> = emptyList()

    override fun bindObject(question: MultipleChoiceQuestion) {
        super.bindObject(question)
        // The sorted list is kept so spinner positions match indexes here, which onItemClick
        // relies on.
        choices = question.choices.sortedBy { it.rank }
        val spinner = findViewById<CollapsableSpinner>(R.id.spinner)
        spinner.adapter = DropdownAdapter(context, choices, this)
        val answerId = viewModel.answer?.multipleChoiceAnswerIds?.firstOrNull()
        // With no saved answer, or an id not among the choices, indexOfFirst gives -1, which is
        // coerced to the first row.
        spinner.setSelection(choices.indexOfFirst { it.id == answerId }.coerceAtLeast(0))
    }

    override fun onItemClick(position: Int) {
        val spinner = findViewById<CollapsableSpinner>(R.id.spinner)
        spinner.setSelection(position)
        // Without this the list would stay open after the pick.
        spinner.onDetachedFromWindow() // the rows take the clicks, so the drop-down is closed here

        val choice = choices[position]
        // Branching is offered only while the view model's branched flag is false; the answer is
        // reported either way.
        if (!viewModel.branched) {
            questionInteractionListener.checkForQuestionBranch(question.questionNumber, choice, uuid!!)
        }
        questionInteractionListener.onQuestionInteraction(question, choice.id)
        refreshHeaderBadge()
    }
}
