/*
 * Implements Logger, but its debug call returns without using the tag or message.
 */
package com.sydato.common.presenter_utils

class DebugLogger : Logger {
    override fun debug(tag: String, message: String) {
    }
}
