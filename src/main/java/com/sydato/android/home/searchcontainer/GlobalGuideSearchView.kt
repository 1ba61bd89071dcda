package com.sydato.android.home.searchcontainer

import android.content.Context
import android.util.AttributeSet
import com.sydato.models.PaginatedResponse
import com.sydato.persistence.home.HomeGuide
import retrofit2.Call

/**
 * The "everywhere" page of the guide search: the guides of all the app's spaces that match.
 */
class GlobalGuideSearchView(context: Context, attrs: AttributeSet?) : CurrentSpaceGuideSearchView(context, attrs) {

    /**
     * The same search with the extra flag set; the current space is still passed.
     */
    override fun searchGuides(query: String, spaceUid: String): Call<PaginatedResponse<HomeGuide>> {
        return api.searchGuides(query, spaceUid, true)
    }

    /**
     * No local matches on this page, so it lists only server results.
     */
    override fun getLocalGuides(query: String): List<HomeGuide> = emptyList()
}
