/*
 * Base type for survey entries, each of which must supply a string uuid.
 */
package com.sydato.survey.model

abstract class SurveyItem {
    abstract fun getUUID(): String
}
