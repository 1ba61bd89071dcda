/*
 * Pages through the child questions of a grid question, one page per child, in rank order. Each
 * page is inflated as a SingleSelectionQuestionCard and initialised with its child question. The
 * same view-model map and both listeners are handed to every card, so all pages read and write
 * shared answer state. Each child must be a SingleSelectionQuestion, or the cast throws when its
 * page is created.
 */
package com.sydato.survey.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

import com.sydato.survey.R
import com.sydato.survey.listener.QuestionInteractionListener
import com.sydato.survey.model.SurveyItemViewModel
import com.sydato.survey.model.question.GridQuestion
import com.sydato.survey.model.question.MultipleChoiceListQuestion
import com.sydato.survey.model.question.Question
import com.sydato.survey.view.card.SingleSelectionQuestionCard

class GridAdapter(
    val context: Context,
    private val gridQuestion: GridQuestion,
    private val viewModels: MutableMap<String, SurveyItemViewModel>,
    private val selectionListener: SingleSelectionAdapter.SelectionListener,
    private val questionInteractionListener: QuestionInteractionListener
) : PagerAdapter() {

    /**
     * Sorting makes page order follow rank rather than list order; children ranked 3, 1, 2 appear
     * as pages for ranks 1, 2, 3.
     */
    private val childQuestions: List<Question> =
        gridQuestion.questions.sortedBy { it.rank }

    override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
        container.removeView(view as View)
    }

    /**
     * Counts the unsorted list, which has the same size as childQuestions, so every position the
     * pager asks for indexes it.
     */
    override fun getCount() = gridQuestion.questions.size

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val question = childQuestions[position] as MultipleChoiceListQuestion.SingleSelectionQuestion

        return LayoutInflater
            .from(container.context)
            .inflate(R.layout.multiple_choice_list_grid_item, container, false)
            .apply {
                // The layout root must be a SingleSelectionQuestionCard. The card adds itself to
                // the container and is returned as the page's key object.
                this.let {
                    val card = it as SingleSelectionQuestionCard
                    card.initChildCard(question)
                    card.setAdapter(
                        viewModels,
                        selectionListener,
                        questionInteractionListener
                    )
                    container.addView(card)
                }
            }
    }

    /**
     * An identity check works because instantiateItem returns the page view itself as its key.
     */
    override fun isViewFromObject(view: View, o: Any) = o === view
}
