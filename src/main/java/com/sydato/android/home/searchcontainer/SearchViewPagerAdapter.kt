/*
 * Picks the list of search pages for a mode, inflates each page's layout into the pager on demand,
 * and titles the tabs from string resources. Each inflated view is its own page key. Adding it
 * with container.addView goes through SearchContainer.addView when the container is a
 * SearchContainer, which registers it with the presenter, so every layout used here must inflate
 * to a SearchPage.
 */
package com.sydato.android.home.searchcontainer

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

import com.sydato.persistence.spaces.SpacesManager
import com.sydato.ui.util.AppThemeUtil

class SearchViewPagerAdapter(val context: Context, val mode: SearchContainer.MODE) : PagerAdapter() {
    /**
     * In FIND_GUIDES the guidebook-space check sets the tab order: global first for a guidebook
     * space, current space first otherwise. The other modes have a single page.
     */
    private val pages: Array<SearchPageItem> = when (mode) {
        SearchContainer.MODE.FIND_GUIDES -> {
            val manager = SpacesManager.get()

            if (AppThemeUtil.isGuidebookSpace(context, manager.currentSpace)) {
                arrayOf(GlobalGuideSearchItem(), CurrentSpaceGuideSearchItem())
            } else {
                arrayOf(CurrentSpaceGuideSearchItem(), GlobalGuideSearchItem())
            }
        }
        SearchContainer.MODE.SPACE_SEARCH -> {
            arrayOf(SpaceSearchItem())
        }
        SearchContainer.MODE.CURRENT_SPACE_GUIDES_ONLY -> {
            arrayOf(CurrentSpaceGuideSearchItem())
        }
    }

    override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
        container.removeView(view as View)
    }

    override fun getCount(): Int {
        return pages.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        return context.getString(pages[position].title)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val inflater = LayoutInflater.from(container.context)
        val view = inflater.inflate(pages[position].layout, container, false)

        container.addView(view)

        return view
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // Uses an identity key, because instantiateItem returns the view itself.
        return view == obj
    }
}
