/*
 * Shows a mutable list of survey items whose view type is the layout resource id itself, so
 * onCreateViewHolder can inflate it directly. Each row view is cast to SurveyItemView and given
 * the listener, the item's UUID, the shared view model map (questions only) and the item. addItem
 * and removeContiguousItems change the list and notify the RecyclerView so that rows animate in
 * place.
 */
package com.sydato.survey.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.sydato.survey.R
import com.sydato.survey.listener.QuestionInteractionListener
import com.sydato.survey.model.Description
import com.sydato.survey.model.SurveyItem
import com.sydato.survey.model.SurveyItemViewModel
import com.sydato.survey.model.question.GridQuestion
import com.sydato.survey.model.question.MultipleChoiceListQuestion
import com.sydato.survey.model.question.MultipleChoiceQuestion
import com.sydato.survey.model.question.Question
import com.sydato.survey.model.question.SlidingScaleQuestion
import com.sydato.survey.view.SurveyItemView

/**
 * The survey's description and questions, each on the card of its type; branched questions are added and removed
 * as choices change.
 */
class SurveyItemAdapter(
        val dataSet: MutableList<SurveyItem>,
        private val viewModels: MutableMap<String, SurveyItemViewModel>,
        private val questionInteractionListener: QuestionInteractionListener
) : RecyclerView.Adapter<SurveyItemAdapter.ViewHolder>() {

    override fun getItemCount() = dataSet.size

    /**
     * The first matching branch wins, so narrower types must stay above broader ones; an item that
     * matches none of them gets the free response layout.
     */
    override fun getItemViewType(position: Int) = when (dataSet[position]) {
        is Description -> R.layout.survey_description
        is GridQuestion -> R.layout.survey_grid_question
        is MultipleChoiceListQuestion.SingleSelectionQuestion -> R.layout.survey_single_selection_question
        is MultipleChoiceListQuestion.MultipleSelectionQuestion -> R.layout.survey_multiple_selection_question
        is MultipleChoiceQuestion -> R.layout.survey_dropdown_question
        is SlidingScaleQuestion -> R.layout.survey_sliding_scale_question
        else -> R.layout.survey_free_response_question
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = dataSet[position]
        @Suppress("UNCHECKED_CAST")
        val view = holder.itemView as SurveyItemView<SurveyItem>
        view.questionInteractionListener = questionInteractionListener
        view.uuid = item.getUUID()
        if (item is Question) {
            view.setViewModel(viewModels)
        }
        view.bindObject(item)
    }

    fun addItem(position: Int, item: SurveyItem) {
        dataSet.add(position, item)
        notifyItemInserted(position)
    }

    fun removeContiguousItems(start: Int, items: List<SurveyItem>) {
        // removeAll drops every equal item wherever it sits, while the notice assumes the items
        // sat at start onward; start 4 with 2 items announces rows 4 and 5, so callers must pass
        // the items' real contiguous position.
        dataSet.removeAll(items)
        notifyItemRangeRemoved(start, items.size)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
