/*
 * Needs setViewModel before bindObject, since the shared map it keeps is handed to the GridAdapter
 * that builds the row pages. The pager reopens at the row last viewed, and each page change is
 * reported so that position can be restored. A choice answers the row currently shown, then moves
 * to the next row unless it is the last.
 */
package com.sydato.survey.view.card

import android.content.Context
import android.util.AttributeSet

import androidx.viewpager.widget.ViewPager

import com.sydato.survey.R
import com.sydato.survey.adapter.GridAdapter
import com.sydato.survey.adapter.SingleSelectionAdapter
import com.sydato.survey.model.Choice
import com.sydato.survey.model.SurveyItemViewModel
import com.sydato.survey.model.question.GridQuestion
import com.sydato.survey.view.DynamicHeightViewPager
import com.sydato.survey.view.SurveyItemView

/**
 * A grid question as a pager of its rows; choosing in a row answers it and moves on to the next row.
 */
class GridQuestionCard(context: Context, attrs: AttributeSet) :
        SurveyItemView<GridQuestion>(context, attrs), SingleSelectionAdapter.SelectionListener {

    private lateinit var viewModels: MutableMap<String, SurveyItemViewModel>
    private lateinit var pager: DynamicHeightViewPager

    override fun setViewModel(viewModels: MutableMap<String, SurveyItemViewModel>) {
        super.setViewModel(viewModels)
        // The map is kept for bindObject; binding before this call would fail on the uninitialised
        // property.
        this.viewModels = viewModels
    }

    override fun bindObject(question: GridQuestion) {
        super.bindObject(question)
        pager = findViewById(R.id.gridViewPager)
        // Old listeners are removed before rebinding, so a reused card does not report page
        // changes twice.
        pager.clearOnPageChangeListeners()
        pager.adapter = GridAdapter(context, question, viewModels, this, questionInteractionListener)
        // Set before the listener is added, so jumping to the saved row is not itself reported.
        pager.currentItem = viewModel.lastViewedChildPosition
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                questionInteractionListener.onChildQuestionViewed(uuid!!, position)
            }
        })
    }

    override fun onChoiceSelected(selectedChoice: Choice) {
        // The current page index picks the row among the rows sorted by rank, e.g. page 1 answers
        // the row with the second-lowest rank.
        val rows = question.questions.sortedBy { it.rank }
        questionInteractionListener.onQuestionInteraction(rows[pager.currentItem], selectedChoice.id)
        refreshHeaderBadge()
        // With 4 rows, a choice on page 2 moves to page 3, while a choice on page 3, the last,
        // stays there.
        if (pager.currentItem < rows.size - 1) {
            pager.currentItem = pager.currentItem + 1
        }
    }
}
