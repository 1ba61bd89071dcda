/*
 * A drawer toggle that reports drawer openings to analytics along with how they happened. An
 * opening counts as a swipe when the last non-settling state before it was dragging. Any selection
 * of the home button counts as a tap. The settling state is skipped so the remembered state
 * survives the open animation, and it is reset after each opening.
 */
package com.sydato.android.home.util

import android.view.MenuItem
import android.view.View

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.drawerlayout.widget.DrawerLayout

import com.sydato.analytics.AnalyticsTrackerUtil
import com.sydato.analytics.TrackerEventBuilder
import com.sydato.android.R
import com.sydato.android.view.HackyDrawerLayout

open class GBActionBarDrawerToggle(activity: AppCompatActivity, view: DrawerLayout) : HackyDrawerLayout.Listener, ActionBarDrawerToggle(
        activity,
        view,
        R.string.OPEN_BUTTON,
        R.string.CLOSE) {

    /**
     * Holds the last non-settling drawer state; -1 means no state has been recorded.
     */
    private var openMethod = -1

    override fun onDrawerClosed(drawerView: View) {
        super.onDrawerClosed(drawerView)
    }

    override fun onDrawerOpened(drawerView: View) {
        super.onDrawerOpened(drawerView)
        if (openMethod == DrawerLayout.STATE_DRAGGING) {
            sendDrawerMetricEvent(true)
        }
        // Reset so the next opening must record its own state.
        openMethod = -1
    }

    override fun onDrawerStateChanged(newState: Int) {
        super.onDrawerStateChanged(newState)
        // We don't care about drawer animations, so if the state is animating, ignore.
        if (newState != DrawerLayout.STATE_SETTLING) {
            openMethod = newState
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Sent on every home selection, before the base class handles it.
            sendDrawerMetricEvent(false)
        }
        return super.onOptionsItemSelected(item)
    }

    fun sendDrawerMetricEvent(swipe: Boolean) {
        val method = if (swipe) "swipe" else "tap"
        AnalyticsTrackerUtil.trackEvent(TrackerEventBuilder()
            .setEvent("MenuDrawerOpened")
            .addProperty("open_method", method)
            .build())
    }

    override fun onBackPressed(layout: HackyDrawerLayout): Boolean {
        return true
    }
}
