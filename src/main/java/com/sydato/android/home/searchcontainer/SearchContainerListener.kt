/*
 * Receives the merged search outcome from the presenter, which is either finished, with or without
 * hits, or failed.
 */
package com.sydato.android.home.searchcontainer

interface SearchContainerListener {
    fun onLoadingComplete(noResults: Boolean)
    fun onLoadingError()
}
