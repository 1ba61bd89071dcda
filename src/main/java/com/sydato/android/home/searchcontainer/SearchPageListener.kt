/*
 * Per-page loading callbacks, which the presenter receives and merges into one result.
 */
package com.sydato.android.home.searchcontainer

interface SearchPageListener {
    fun onLoadingComplete(noResults: Boolean)
    fun onLoadingError()
}
