/*
 * Turns one survey question's JSON into the Question subclass named by its question_type field, so
 * a list declared as Question holds the concrete classes. Gson calls deserialize for each Question
 * it meets once this adapter is registered, which also covers rows inside a grid.
 */
package com.sydato.survey.model

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.sydato.survey.model.question.FreeResponseQuestion
import com.sydato.survey.model.question.GridQuestion
import com.sydato.survey.model.question.MultipleChoiceListQuestion
import com.sydato.survey.model.question.MultipleChoiceQuestion
import com.sydato.survey.model.question.Question
import com.sydato.survey.model.question.SlidingScaleQuestion

import java.lang.reflect.Type

/**
 * Reads a survey question as the class its question_type names (questions nested in grids and choice branches too).
 */
class SurveyQuestionDeserializer : JsonDeserializer<Question> {

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Question {
        // A missing question_type gives null here, which then falls to the else branch and fails
        // the parse.
        val type = json.asJsonObject.get("question_type")?.asString
        // For example "multiple-choice" maps to SingleSelectionQuestion, while "dropdown" maps to
        // the plain MultipleChoiceQuestion; any other string throws JsonParseException, which ends
        // the whole parse.
        val questionClass = when (type) {
            "multiple-choice" -> MultipleChoiceListQuestion.SingleSelectionQuestion::class.java
            "multiple-select" -> MultipleChoiceListQuestion.MultipleSelectionQuestion::class.java
            "dropdown" -> MultipleChoiceQuestion::class.java
            "grid" -> GridQuestion::class.java
            "sliding-scale" -> SlidingScaleQuestion::class.java
            "free-text" -> FreeResponseQuestion::class.java
            else -> throw JsonParseException("Unknown survey question type $type")
        }
        // Hands the same JSON back to Gson as the chosen concrete class, which fills that class's
        // fields.
        return context.deserialize(json, questionClass)
    }
}
