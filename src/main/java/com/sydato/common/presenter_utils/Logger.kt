/*
 * A logging contract that takes a tag and a message.
 */
package com.sydato.common.presenter_utils

interface Logger {
    fun debug(tag: String, message: String)
}
