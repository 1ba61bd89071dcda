/*
 * Gson mapping of a whole survey, holding its guide, translatable name and description, login
 * requirement, version and question list, with the submission rule kept as a raw string.
 */
package com.sydato.survey.model

import com.google.gson.annotations.SerializedName
import com.sydato.models.TranslatableField
import com.sydato.survey.model.question.Question

data class SurveyData(
        @SerializedName("id") val id: Int,
        @SerializedName("guide") val surveyGuideInfo: SurveyGuideInfo,
        @SerializedName("name") val name: TranslatableField,
        @SerializedName("description") val description: TranslatableField,
        @SerializedName("submission_rule_type") val submissionRuleType: String,
        @SerializedName("user_login_required") val userLoginRequired: Boolean,
        @SerializedName("version_number") val version: Int,
        @SerializedName("questions") val questions: List<Question>) {

    /**
     * Names the known submission_rule_type strings; because submissionRuleType stays a String, an
     * unlisted value still parses.
     */
    enum class SubmissionRuleType(val type: String) {
        SINGLE("single-submission"),
        MULTIPLE("multiple-submission"),
        CAN_REVISE_SUBMISSION("revisions-allowed")
    }
}
