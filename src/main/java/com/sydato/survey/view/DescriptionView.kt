/*
 * Card view that shows a survey description's text in the default locale, with no elevation and
 * with the theme's app background colour.
 */
package com.sydato.survey.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

import com.sydato.models.ThemeColor
import com.sydato.survey.R
import com.sydato.survey.model.Description
import com.sydato.ui.theme.AppTheme

class DescriptionView(context: Context, attrs: AttributeSet) : SurveyItemView<Description>(context, attrs) {
    override fun applyTheme(theme: AppTheme?) {
        // Requires a non-null theme that defines APP_BGD, otherwise the !! operators throw.
        setBackgroundColor(theme!![ThemeColor.APP_BGD]!!)
    }

    override fun bindObject(description: Description) {
        elevation = 0f
        setCardMargins()
        val descriptionTextView = findViewById<TextView>(R.id.descriptionView)
        descriptionTextView.text = description.text.withDefaultLocale
    }
}
