/*
 * What every pager child must support so the presenter can drive its searches.
 */
package com.sydato.android.home.searchcontainer

interface SearchPage {
    fun cancel()
    fun clear()
    fun search(query: String)
    fun setListener(listener: SearchPageListener)
}
