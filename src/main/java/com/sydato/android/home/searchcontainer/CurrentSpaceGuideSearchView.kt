/*
 * Searches guides within the current space. search stores the query and restarts the paginator.
 * Its first page pairs the server's matches with the space's downloaded guides whose names contain
 * the query, and later pages are appended. Outcomes, including "no results" and errors, go to the
 * SearchPageListener. searchGuides and getLocalGuides are open, so a subclass can change where
 * each kind of result comes from.
 */
package com.sydato.android.home.searchcontainer

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sydato.android.R
import com.sydato.android.home.feed.HomeFeedApi
import com.sydato.android.home.list.GuideSearchAdapter
import com.sydato.android.util.PaginatorHelper
import com.sydato.models.PaginatedResponse
import com.sydato.persistence.guideset.GuideSet
import com.sydato.persistence.home.HomeGuide
import com.sydato.persistence.home.HomeGuideFactory
import com.sydato.persistence.spaces.SpacesManager
import com.sydato.rest.rest.RetrofitProvider
import retrofit2.Call

/**
 * The "this space" page of the guide search: the downloaded guides of the space that match, then the space's
 * guides the server finds, page by page.
 */
open class CurrentSpaceGuideSearchView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs), SearchPage {

    protected val api: HomeFeedApi = RetrofitProvider.newBuilderApi(HomeFeedApi::class.java)
    private val searchAdapter = GuideSearchAdapter(context, R.string.MY_GUIDES, METHOD_TYPE)
    private var listener: SearchPageListener? = null
    private var query = ""

    private val paginator = PaginatorHelper(object : PaginatorHelper.PaginatorListener<HomeGuide> {
        override fun getFirstPage(): Call<PaginatedResponse<HomeGuide>> {
            // The space is read when the first page is requested, so a space change takes effect
            // on the next search.
            return searchGuides(query, SpacesManager.get().currentSpace.uid)
        }

        override fun getNextPage(nextUrl: String): Call<PaginatedResponse<HomeGuide>> {
            return api.searchGuidesNextPage(nextUrl)
        }

        override fun onPageLoaded(data: List<HomeGuide>, isFirstPage: Boolean) {
            if (isFirstPage) {
                // Downloaded matches are handed to the adapter before the server's results, and
                // the listener hears of no results only when both lists are empty.
                val localGuides = getLocalGuides(query)
                searchAdapter.setSearchResults(localGuides, true)
                searchAdapter.setSearchResults(data, false)
                listener?.onLoadingComplete(localGuides.isEmpty() && data.isEmpty())
            } else {
                searchAdapter.addSearchResults(data)
            }
        }

        override fun onPageLoadFailed(t: Throwable) {
            listener?.onLoadingError()
        }
    }, PAGINATION_THRESHOLD)

    init {
        layoutManager = LinearLayoutManager(context)
        adapter = searchAdapter
        paginator.attach(this)
    }

    protected open fun searchGuides(query: String, spaceUid: String): Call<PaginatedResponse<HomeGuide>> {
        return api.searchGuides(query, spaceUid)
    }

    protected open fun getLocalGuides(query: String): List<HomeGuide> {
        // Case-insensitive substring match on the name: the query "Expo" matches a guide named
        // "Annual expo", and an empty query matches every guide of the space.
        val lowerCaseQuery = query.lowercase()
        return GuideSet.forSpace(SpacesManager.get().currentSpace.uid)
                .filter { it.name.lowercase().contains(lowerCaseQuery) }
                .map { HomeGuideFactory.utilGuideToHomeGuide(it) }
    }

    override fun cancel() {
        paginator.cancel()
    }

    override fun clear() {
        cancel()
        searchAdapter.onClear()
    }

    override fun search(query: String) {
        // The query must be stored before refresh, because getFirstPage and onPageLoaded read this
        // field.
        this.query = query
        paginator.refresh()
    }

    override fun setListener(listener: SearchPageListener) {
        this.listener = listener
    }

    companion object {
        private const val PAGINATION_THRESHOLD = 10
        const val METHOD_TYPE = "find_guides"
    }
}
