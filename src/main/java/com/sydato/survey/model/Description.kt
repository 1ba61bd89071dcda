/*
 * Non-question survey item holding translatable text, whose getUUID returns an empty string.
 */
package com.sydato.survey.model

import com.sydato.models.TranslatableField

class Description(val text: TranslatableField) : SurveyItem() {
    override fun getUUID(): String {
        return ""
    }
}
