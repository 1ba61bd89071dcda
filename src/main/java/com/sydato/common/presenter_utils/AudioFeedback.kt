/*
 * A contract with a single method that plays feedback sound.
 */
package com.sydato.common.presenter_utils

interface AudioFeedback {
    fun play()
}
