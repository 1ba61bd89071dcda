/*
 * Supplies the identity screen's pages to a ViewPager: a my-code page and a scan page when logged
 * in, otherwise only the scan page.
 */
package com.sydato.android.identity.util

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

import com.sydato.android.R
import com.sydato.android.identity.view.IdentityMyCodeView
import com.sydato.android.identity.view.IdentityScanView
import com.sydato.persistence.guideset.guide.Guide

class IdentityPagerAdapter(val guide: Guide, val loggedIn: Boolean) : PagerAdapter() {

    override fun getCount(): Int = if (loggedIn) 2 else 1

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val inflater = LayoutInflater.from(container.context)

        // Position 0 gives the my-code page only when logged in; position 1, or position 0 when
        // logged out, inflates the scan page.
        val view = if (loggedIn && position == 0) {
            (inflater.inflate(R.layout.identity_page_my_code, container, false) as IdentityMyCodeView).apply {
                setGuide(guide)
            }
        } else {
            (inflater.inflate(R.layout.identity_page_scan, container, false) as IdentityScanView).apply {
                setGuide(guide)
                if (loggedIn) {
                    // The scan page gets a bottom inset of one toolbar height only when logged in.
                    setInsetBottom(resources.getDimensionPixelSize(R.dimen.toolbar_height))
                }
                setLoggedIn(loggedIn)
            }
        }

        // The view itself is returned as the page key, so isViewFromObject compares by equality.
        container.addView(view)
        return view
    }

    override fun isViewFromObject(view: View, key: Any): Boolean {
        return view == key
    }
}
