/*
 * Sends a query to every registered page and merges their per-page completions into one callback
 * to the container listener. search cancels all pages, sets a countdown of expected completions
 * and clears the hit flag, then starts each page. The listener fires when the countdown reaches
 * zero.
 */
package com.sydato.android.home.searchcontainer

class SearchViewPagerPresenter : SearchViewPagerContract, SearchPageListener {
    private val pages = ArrayList<SearchPage>()
    /**
     * Number of completions expected per search. It stays 1 until setMode, which sets 2 for
     * FIND_GUIDES.
     */
    private var pageCount = 1
    private var loadingCount = 0
    private var anyResults = false
    private var listener: SearchContainerListener? = null

    fun addPage(page: SearchPage) {
        pages.add(page)
        page.setListener(this)
    }

    override fun clear() {
        for (page in pages) {
            page.clear()
        }
    }

    override fun getSearchPageCount(): Int {
        return pageCount
    }

    override fun onLoadingComplete(noResults: Boolean) {
        loadingCount--
        if (!noResults) anyResults = true

        // Example: with two pages, if the first finishes empty and the second finds hits, the
        // listener gets noResults=false after the second completes.
        if (loadingCount == 0) {
            listener?.onLoadingComplete(!anyResults)
        }
    }

    override fun onLoadingError() {
        listener?.onLoadingError()
    }

    override fun search(query: String) {
        for (page in pages) {
            page.cancel()
        }

        loadingCount = getSearchPageCount()
        anyResults = false

        for (page in pages) {
            page.search(query)
        }
    }

    override fun setListener(listener: SearchContainerListener) {
        this.listener = listener
    }

    fun setMode(mode: SearchContainer.MODE) {
        pageCount = when (mode) {
            SearchContainer.MODE.SPACE_SEARCH,
            SearchContainer.MODE.CURRENT_SPACE_GUIDES_ONLY -> 1
            else -> 2
        }
    }
}
