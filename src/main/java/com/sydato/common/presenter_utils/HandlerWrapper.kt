package com.sydato.common.presenter_utils

/**
 * Provides a tiny wrapper around the Android [Handler] class.
 */
interface HandlerWrapper {
    fun post(function: Runnable)
    fun postDelayed(function: Runnable, delayMillis: Long)
    /**
     * Matches by instance, so keep the Runnable that was posted.
     */
    fun removeCallbacks(function: Runnable)
}
