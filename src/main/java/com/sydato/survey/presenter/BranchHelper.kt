package com.sydato.survey.presenter

import com.sydato.survey.model.question.Question

class BranchHelper {
    companion object {
        /**
         * Numbers the branched questions in place and returns the same list. Parent "3" gives
         * "3A", "3B" … "3Z", "3AA", "3AB".
         */
        fun applyBranchedQuestionNumbers(
                branchedQuestions: List<Question>,
                parentQuestionNum: String
        ): List<Question> {
            /* Generate new question numbers for the branched questions, starting from "A", then "B"...then "AA", etc */
            var letters = mutableListOf('A')

            fun getLetterString(): String {
                return letters.joinToString(separator = "") { char -> char.toString() }
            }

            // Works like an odometer over A to Z from the rightmost letter: "Z" becomes "AA", "AZ"
            // becomes "BA", and "ZZ" becomes "AAA".
            fun incrementLetters() {
                for (i in letters.size - 1 downTo 0) {
                    if (letters[i] == 'Z') {
                        letters[i] = 'A'
                        // Set last digit has been increment to "Z", so we need to prepend a new letter
                        if (i == 0 && letters.size > 0) {
                            letters.add(0, 'A')
                        }
                    } else {
                        letters[i]++
                        break
                    }
                }
            }

            for (question in branchedQuestions) {
                question.questionNumber = parentQuestionNum + getLetterString()
                incrementLetters()
            }

            return branchedQuestions
        }
    }
}
