/*
 * Shows a single-choice question's choices as radio buttons in rank order. The holder of the
 * checked row is tracked in selectedItem. Clicking a different row unchecks the previous holder,
 * refreshes its position and reports the new choice. Binding resets every row to unchecked and
 * then re-checks it if the view model's answer contains its choice id.
 */
package com.sydato.survey.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RadioButton

import androidx.recyclerview.widget.RecyclerView

import com.sydato.survey.R
import com.sydato.survey.model.Choice
import com.sydato.survey.model.SurveyItemViewModel
import com.sydato.survey.model.question.MultipleChoiceListQuestion

class SingleSelectionAdapter(val context: Context,
                             val viewModel: SurveyItemViewModel,
                             private val selectionListener: SelectionListener) :
        RecyclerView.Adapter<SingleSelectionAdapter.ViewHolder>() {
    interface SelectionListener {
        fun onChoiceSelected(selectedChoice: Choice)
    }

    private val choices: List<Choice>
    /**
     * Holds the holder of the checked row, or null when no bound row is checked. ViewHolder does
     * not override equals, so comparisons are by reference.
     */
    private var selectedItem: ViewHolder? = null

    init {
        choices = getQuestion().choices.sortedBy { it.rank }
    }

    private fun setOnClickListener(holder: ViewHolder, position: Int) {
        holder.choice.setOnClickListener {
            // Clicking the already selected row does nothing, so the listener is not told twice.
            if (holder != selectedItem) {
                deselectLastRadioButton()
                selectedItem = holder
                // The position is captured at bind time; the listener is re-registered on every
                // bind, so it matches the choice shown.
                selectionListener.onChoiceSelected(choices[position])
            }
        }
    }

    private fun deselectLastRadioButton() {
        selectedItem?.apply {
            choice?.isChecked = false
            // Rebinding the old row reapplies its checked state from the view model's answer.
            notifyItemChanged(selectedItem!!.adapterPosition)
        }
    }

    override fun getItemCount() = getQuestion().choices.size

    fun getQuestion() = viewModel.question as MultipleChoiceListQuestion

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val choice = choices[position]
        holder.choice.text = choice.text.getWithDefaultLocale()

        val choiceId = choice.id
        setOnClickListener(holder, position)

        holder.choice.isChecked = false
        // A recycled holder may now show another choice, so it stops counting as the selection
        // until the answer check below restores it.
        if (selectedItem == holder) selectedItem = null

        // When the question is unanswered, every row stays unchecked and nothing is selected.
        if (!viewModel.isAnswered) return

        val answer = viewModel.answer!!
        // The row whose id appears in the saved answer becomes the selection, so a later click
        // elsewhere unchecks it.
        if (answer.getMultipleChoiceAnswerIds().contains(choiceId)) {
            selectedItem = holder
            holder.choice.isChecked = true
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val radioButton = LayoutInflater.from(context).inflate(R.layout.radio_item, parent, false) as RadioButton
        return ViewHolder(radioButton)
    }

    inner class ViewHolder(var choice: RadioButton) : RecyclerView.ViewHolder(choice)
}
