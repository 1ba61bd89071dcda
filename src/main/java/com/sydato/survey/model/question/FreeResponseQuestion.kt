/*
 * Makes a free-text question's answers checked by FreeResponseValidator, ignoring the other view
 * models passed in.
 */
package com.sydato.survey.model.question

import com.sydato.survey.model.SurveyItemViewModel
import com.sydato.survey.validator.FreeResponseValidator

/**
 * A question answered with free text.
 */
class FreeResponseQuestion : Question() {
    override fun getValidator(viewModels: Map<String, SurveyItemViewModel>) = FreeResponseValidator()
}
