/*
 * Search operations that SearchContainer exposes and delegates entirely to its presenter.
 */
package com.sydato.android.home.searchcontainer

interface SearchViewPagerContract {
    fun clear()
    fun getSearchPageCount() : Int
    fun search(query: String)
    fun setListener(listener: SearchContainerListener)
}
