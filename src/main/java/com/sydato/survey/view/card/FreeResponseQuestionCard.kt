/*
 * Shows a free-text question as an edit field whose every change is reported: blank text clears
 * the answer, and any other text saves it as the answer value.
 */
package com.sydato.survey.view.card

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.EditText

import com.sydato.survey.R
import com.sydato.survey.model.question.FreeResponseQuestion
import com.sydato.survey.view.SurveyItemView

class FreeResponseQuestionCard(context: Context, attrs: AttributeSet) : SurveyItemView<FreeResponseQuestion>(context, attrs), TextWatcher {

    override fun bindObject(question: FreeResponseQuestion) {
        super.bindObject(question)
        val answerView = findViewById<EditText>(R.id.answer)
        // The watcher is detached while the saved text is restored, so filling the field from the
        // view model is not reported back as a new answer; removing it first also avoids adding it
        // twice when the card is bound again.
        answerView.removeTextChangedListener(this)
        answerView.setText(viewModel.answer?.answer)
        answerView.addTextChangedListener(this)
    }

    override fun afterTextChanged(text: Editable) {
        // Whitespace-only text counts as blank, so typing just spaces clears the answer rather
        // than storing it.
        if (text.isBlank()) {
            questionInteractionListener.onQuestionCleared(uuid!!)
            refreshHeaderBadge()
        } else {
            onQuestionInteraction(text.toString())
        }
    }

    override fun beforeTextChanged(text: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {}
}
