/*
 * Shows a check-box question as a list whose adapter reads the view model, and turns each new set
 * of selected choice ids into either a cleared answer or a saved list.
 */
package com.sydato.survey.view.card

import android.content.Context
import android.util.AttributeSet

import com.sydato.survey.R
import com.sydato.survey.adapter.MultipleSelectionAdapter
import com.sydato.survey.model.question.MultipleChoiceListQuestion
import com.sydato.survey.view.SurveyItemView
import com.sydato.ui.ui.recyclerview.GuidebookRecyclerView

class MultipleSelectionQuestionCard(context: Context, attrs: AttributeSet) :
        SurveyItemView<MultipleChoiceListQuestion.MultipleSelectionQuestion>(context, attrs),
        MultipleSelectionAdapter.SelectionListener {

    override fun bindObject(question: MultipleChoiceListQuestion.MultipleSelectionQuestion) {
        super.bindObject(question)
        findViewById<GuidebookRecyclerView>(R.id.multipleChoiceRecyclerView).adapter = MultipleSelectionAdapter(context, viewModel, this)
    }

    override fun updatedSelectedChoices(selectedChoices: List<Int>) {
        // Unchecking the last box clears the stored answer instead of saving an empty list.
        if (selectedChoices.isEmpty()) {
            questionInteractionListener.onQuestionCleared(uuid!!)
        } else {
            // toList makes a new list, so the answer does not share the adapter's list.
            questionInteractionListener.onQuestionInteraction(question, selectedChoices.toList())
        }
        refreshHeaderBadge()
    }
}
