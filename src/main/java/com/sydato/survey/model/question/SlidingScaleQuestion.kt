/*
 * Holds a sliding-scale question's range and its optional end labels, read from min_value,
 * max_value, min_label and max_label. The labels are exposed only as default-locale text, and any
 * given answer passes the base validator.
 */
package com.sydato.survey.model.question

import com.google.gson.annotations.SerializedName
import com.sydato.models.TranslatableField
import com.sydato.survey.model.SurveyItemViewModel
import com.sydato.survey.validator.SurveyAnswerValidator

/**
 * A question answered with a whole number from scaleMin to scaleMax, whose ends may be labelled.
 */
class SlidingScaleQuestion : Question() {
    @SerializedName("min_value") var scaleMin: Int = 0
    @SerializedName("max_value") var scaleMax: Int = 0
    @SerializedName("min_label") private var minLabel: TranslatableField? = null
    @SerializedName("max_label") private var maxLabel: TranslatableField? = null

    val scaleMinLabel: String?
        get() = minLabel?.withDefaultLocale

    val scaleMaxLabel: String?
        get() = maxLabel?.withDefaultLocale

    /**
     * True only when both ends have non-empty text; a single labelled end counts as unlabelled.
     */
    fun hasLabels() = !scaleMinLabel.isNullOrEmpty() && !scaleMaxLabel.isNullOrEmpty()

    override fun getValidator(viewModels: Map<String, SurveyItemViewModel>) = SurveyAnswerValidator()
}
