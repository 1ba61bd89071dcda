/*
 * Delegates each HandlerWrapper call to an Android Handler, so callers can post, delay and cancel
 * Runnables.
 */
package com.sydato.common.presenter_utils

import android.os.Handler

class AndroidHandler : HandlerWrapper {
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * posted Runnables run on that thread.
     */
    private val handler = Handler()

    override fun post(function: Runnable) {
        this.handler.post(function)
    }

    override fun postDelayed(function: Runnable, delayMillis: Long) {
        this.handler.postDelayed(function, delayMillis)
    }

    override fun removeCallbacks(function: Runnable) {
        this.handler.removeCallbacks(function)
    }
}
