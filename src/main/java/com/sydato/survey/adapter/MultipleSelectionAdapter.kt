/*
 * Shows a multiple-choice question's choices as checkboxes in rank order. The adapter keeps the
 * checked choice ids in checkedChoices and reports that whole list to the listener on every
 * toggle. The checked state is seeded from the view model's existing answer as rows are bound, and
 * the list then keeps it across recycling.
 */
package com.sydato.survey.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton

import androidx.recyclerview.widget.RecyclerView

import com.sydato.survey.R
import com.sydato.survey.model.Choice
import com.sydato.survey.model.SurveyItemViewModel
import com.sydato.survey.model.question.MultipleChoiceListQuestion

class MultipleSelectionAdapter(val context: Context, val viewModel: SurveyItemViewModel, private val selectionListener: SelectionListener) :
        RecyclerView.Adapter<MultipleSelectionAdapter.ViewHolder>() {
    interface SelectionListener {
        fun updatedSelectedChoices(selectedChoices: List<Int>)
    }

    private val choices: List<Choice>
    /**
     * The listener receives this same mutable list on each change, not a snapshot of it.
     */
    private var checkedChoices: MutableList<Int> = ArrayList()

    init {
        // Positions index this rank-sorted list, so row 0 is the lowest-ranked choice.
        choices = getQuestion().choices.sortedBy { it.rank }
    }

    private fun setCheckChangedListener(holder: ViewHolder) {
        holder.choice.setOnCheckedChangeListener { _: CompoundButton, isChecked: Boolean ->
            val choiceId = holder.choice.tag as Int;
            // choiceId is an Int element, so remove deletes that id by value rather than by index.
            if(isChecked) checkedChoices.add(choiceId) else checkedChoices.remove(choiceId);
            selectionListener.updatedSelectedChoices(checkedChoices);
        }
    }

    override fun getItemCount(): Int {
        return getQuestion().choices.size
    }

    fun getQuestion() : MultipleChoiceListQuestion {
        return viewModel.question as MultipleChoiceListQuestion
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val choice = choices[position]
        holder.choice.text = choice.text.getWithDefaultLocale()
        holder.choice.tag = choice.id

        // The old listener is cleared before isChecked is set, so restoring state on a recycled
        // holder neither edits checkedChoices nor notifies the listener.
        holder.choice.setOnCheckedChangeListener(null)
        // Ids from a saved answer are added once; the contains check keeps the list free of
        // duplicates when the row is bound again.
        if (viewModel.answer != null && viewModel.answer!!.getMultipleChoiceAnswerIds().contains(choice.id)) {
            if (!checkedChoices.contains(choice.id)) checkedChoices.add(choice.id);
        }
        holder.choice.isChecked = checkedChoices.contains(choice.id)
        setCheckChangedListener(holder)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The checkbox_item layout root must be a CheckBox, or the cast throws.
        val choice = LayoutInflater.from(context).inflate(R.layout.checkbox_item, parent, false) as CheckBox
        return ViewHolder(choice)
    }

    inner class ViewHolder(var choice: CheckBox) : RecyclerView.ViewHolder(choice)
}
