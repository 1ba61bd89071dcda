/*
 * Declares a single callback for reacting to a submit button click.
 */
package com.sydato.survey.view

interface ProgressFooterInteractionListener {
    fun onSubmitButtonClicked()
}
