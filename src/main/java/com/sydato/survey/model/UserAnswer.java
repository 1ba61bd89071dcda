/*
 * Holds one answer in the form Gson writes and reads it: the question uuid and type, plus either a
 * text value or a list of choice ids. Each constructor fills only one of the two and leaves the
 * other null. The interactor stores these objects as JSON on the device and sends them inside an
 * answer set.
 */
package com.sydato.survey.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The answer to one question: the ids of the chosen choices, or a value (free text, a sliding-scale number).
 */
public class UserAnswer {

    @SerializedName("question") private String uuid;
    @SerializedName("question_type") private String type;
    @SerializedName("value") private String answer;
    @SerializedName("choices") private List<Integer> multipleChoiceAnswerIds;

    /**
     * A single choice id is stored as a one-element list, e.g. answerId 7 gives choices [7], so
     * dropdown and radio answers read like multi-select ones.
     */
    public UserAnswer(String uuid, String type, int answerId) {
        this(uuid, type, Collections.singletonList(answerId));
    }

    public UserAnswer(String uuid, String type, List<Integer> multipleChoiceAnswerIds) {
        this.uuid = uuid;
        this.type = type;
        // Copies the list, so later changes to the caller's list do not alter this answer.
        this.multipleChoiceAnswerIds = new ArrayList<>(multipleChoiceAnswerIds);
    }

    public UserAnswer(String uuid, String type, String answer) {
        this.uuid = uuid;
        this.type = type;
        this.answer = answer;
    }

    public String getUuid() {
        return uuid;
    }

    public String getType() {
        return type;
    }

    public String getAnswer() {
        return answer;
    }

    public List<Integer> getMultipleChoiceAnswerIds() {
        // A text answer, or one read from JSON without choices, yields an empty list instead of
        // null.
        return multipleChoiceAnswerIds != null ? multipleChoiceAnswerIds : Collections.<Integer>emptyList();
    }
}
