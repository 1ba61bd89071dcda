/*
 * Base for the survey cards. A card gets a uuid, then its view model from the shared map through
 * setViewModel, then its item through bindObject; bindObject needs the view model already set,
 * because the header reads its answered state. The same map serves all cards, keyed by item uuid.
 * Answers go to questionInteractionListener, after which the header badge is redrawn from the view
 * model, while grid rows use initChildCard, which sets only the question, uuid and text.
 */
package com.sydato.survey.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup

import androidx.cardview.widget.CardView

import com.sydato.models.ThemeColor
import com.sydato.survey.R
import com.sydato.survey.listener.QuestionInteractionListener
import com.sydato.survey.model.SurveyItem
import com.sydato.survey.model.SurveyItemViewModel
import com.sydato.survey.model.question.Question
import com.sydato.ui.theme.AppTheme
import com.sydato.ui.theme.AppThemeThemeable

/**
 * The card of one survey item. Tagged with the item's uuid; a question's card shows its header (number, text,
 * detail and answer badge) and reports answers to the questionInteractionListener.
 */
abstract class SurveyItemView<T : SurveyItem>(context: Context, attrs: AttributeSet) : CardView(context, attrs), AppThemeThemeable {

    var uuid: String? = null
        set(value) {
            field = value
            // Setting uuid also sets the view tag to the same value, or clears it for null.
            tag = value
        }

    lateinit var question: T
    lateinit var viewModel: SurveyItemViewModel
    lateinit var questionInteractionListener: QuestionInteractionListener

    override fun applyTheme(theme: AppTheme?) {
        setCardBackgroundColor(theme!![ThemeColor.CARD_BGD]!!)
    }

    open fun setViewModel(viewModels: MutableMap<String, SurveyItemViewModel>) {
        // uuid must be assigned first: uuid!! throws when it was never set, and getValue throws
        // when the map has no entry for it.
        viewModel = viewModels.getValue(uuid!!)
        // The validator is built with the whole map, since a grid's validator needs its rows' view
        // models as well.
        viewModel.validator = viewModel.question.getValidator(viewModels)
    }

    open fun bindObject(question: T) {
        this.question = question
        setCardMargins()
        val header = findViewById<QuestionHeaderView>(R.id.questionHeader)
        if (question is Question && header != null) {
            // For example question number "2A" and the question text are formatted through the
            // SURVEY_QUESTION string; cards without a header view skip this.
            header.setQuestionText(context.getString(R.string.SURVEY_QUESTION, question.questionNumber, question.text.withDefaultLocale))
            header.setHeaderDetail(viewModel.isAnswered, question)
        }
    }

    /**
     * Shows a question inside a grid's pager: its text, without number or badge.
     */
    fun initChildCard(question: T) {
        this.question = question
        uuid = question.getUUID()
        if (question is Question) {
            findViewById<QuestionHeaderView>(R.id.questionHeader).setQuestionText(question.text.withDefaultLocale)
        }
    }

    fun onQuestionInteraction(answer: String) {
        // Only a Question can be passed on here; a card bound to another kind of SurveyItem would
        // fail the cast.
        questionInteractionListener.onQuestionInteraction(question as Question, answer)
        refreshHeaderBadge()
    }

    fun refreshHeaderBadge() {
        // Cards without a header view skip the badge update.
        findViewById<QuestionHeaderView>(R.id.questionHeader)?.setBadge(viewModel.isAnswered, question as Question)
    }

    fun setCardMargins() {
        // The sides get the full margin and top and bottom half each, so two stacked cards end up
        // one margin apart; nothing changes unless the layout params carry margins.
        val margin = resources.getDimensionPixelSize(R.dimen.survey_card_margin)
        (layoutParams as? ViewGroup.MarginLayoutParams)?.setMargins(margin, margin / 2, margin, margin / 2)
    }
}
