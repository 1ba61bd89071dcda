package com.sydato.android.identity.util

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Wraps a Callback interface allowing you to "turn off" a callback after it's been created, but "turning it back on" later.
 */
abstract class IgnorableCallback<T> : Callback<T> {

    /**
     * While true, responses and failures are dropped, not queued; setting it back to false
     * delivers only later ones.
     */
    var ignored: Boolean = false

    protected abstract fun onResponse(response: Response<T>)

    protected abstract fun onFailure(t: Throwable)

    override fun onFailure(call: Call<T>, t: Throwable) {
        if (!ignored) {
            onFailure(t)
        }
    }

    override fun onResponse(call: Call<T>, response: Response<T>) {
        if (!ignored) {
            onResponse(response)
        }
    }

}
