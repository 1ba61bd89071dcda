/*
 * A ViewPager that accepts only SearchPage children and hands each one to its presenter, which
 * also serves the search contract by delegation. The pages the adapter inflates come back through
 * addView, so each one gets registered. setMode first updates the presenter's page count and then
 * installs a new adapter built for that mode.
 */
package com.sydato.android.home.searchcontainer

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.viewpager.widget.ViewPager

class SearchContainer @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet?,
        val presenter: SearchViewPagerPresenter = SearchViewPagerPresenter()
) : ViewPager(context, attrs), SearchViewPagerContract by presenter {

    enum class MODE {
        FIND_GUIDES,
        SPACE_SEARCH, /* space search */
        CURRENT_SPACE_GUIDES_ONLY
    }

    override fun addView(view: View?) {
        // Throws before attaching, so the presenter never holds a view it cannot search.
        if (view !is SearchPage) {
            throw RuntimeException("Children of SearchContainer must implement SearchPage!")
        }

        super.addView(view)
        presenter.addPage(view)
    }

    fun setMode(mode: MODE) {
        presenter.setMode(mode)
        setAdapter(SearchViewPagerAdapter(context, mode))
    }
}
