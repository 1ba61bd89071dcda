/*
 * A ViewPager that hides programmatic page changes from its listeners. Each added listener is
 * wrapped in a MutingOnPageChangeListener. Both setCurrentItem overloads first reject out-of-range
 * or already-current indexes, then mute every wrapper before calling super. A muted wrapper drops
 * scroll and state callbacks and swallows the next onPageSelected, which also unmutes it, so
 * callbacks from user swipes still pass through.
 */
package com.sydato.android.schedule

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

open class UserAwareViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet) :
    ViewPager(context, attrs) {
    /**
     * Holds the wrappers in the order they were added. The loops dereference each entry with !!,
     * so a null entry must never be added.
     */
    private val listeners: MutableList<MutingOnPageChangeListener?> =
        ArrayList<MutingOnPageChangeListener?>()

    /**
     * Tell all wrapped listeners to mute, usually the precursor to a call to [setCurrentItem].
     */
    private fun muteListeners() {
        for (l in listeners) {
            l!!.mute = true
        }
    }

    /**
     * Before allowing [setCurrentItem] to actually call its super implementation,
     * verify in advance that the index is in range and not already current.
     *
     * @return true if the change is valid, and we should carry on with [setCurrentItem] logic
     */
    private fun validRequest(item: Int): Boolean {
        // Example with 5 pages, currently on page 1: item 3 passes, item 1 fails because it is
        // current, and item 5 fails because it is out of range. Any item fails when there is no
        // adapter.
        return (item >= 0 && adapter != null && (item != getCurrentItem())
                && item < getAdapter()!!.getCount())
    }

    override fun addOnPageChangeListener(listener: OnPageChangeListener) {
        // Super receives the wrapper rather than the caller's listener, so muting can filter every
        // callback.
        val wrapped = MutingOnPageChangeListener(listener)
        listeners.add(wrapped)
        super.addOnPageChangeListener(wrapped)
    }

    override fun removeOnPageChangeListener(listener: OnPageChangeListener) {
        var target: MutingOnPageChangeListener? = null
        // Finds the wrapper around this listener. If several match, the last one wins, and an
        // unknown listener is ignored.
        for (l in listeners) {
            if (l!!.wrapped == listener) {
                target = l
            }
        }
        if (target != null) {
            super.removeOnPageChangeListener(target)
        }
    }

    open override fun setCurrentItem(item: Int) {
        if (!validRequest(item)) {
            return
        }
        // Muting must come after validation: if no page selection followed, mute would stay true
        // and swallow the callbacks of the next real swipe.
        muteListeners()
        super.setCurrentItem(item)
    }

    override fun setCurrentItem(item: Int, smoothScroll: Boolean) {
        if (!validRequest(item)) {
            return
        }
        muteListeners()
        super.setCurrentItem(item, smoothScroll)
    }

    inner class MutingOnPageChangeListener(val wrapped: OnPageChangeListener) :
        OnPageChangeListener {
        var mute = false

        var wait = false

        var notify = false

        var position = 0

        override fun onPageScrolled(page: Int, offset: Float, offsetPixels: Int) {
            if (mute) {
                return
            }
            wrapped.onPageScrolled(page, offset, offsetPixels)
        }

        override fun onPageSelected(page: Int) {
            // The selection caused by setCurrentItem is the one swallowed, and clearing mute here
            // lets later callbacks through.
            if (mute) {
                mute = false
                return
            }
            wrapped.onPageSelected(page)
        }

        override fun onPageScrollStateChanged(state: Int) {
            if (mute) {
                return
            }
            wrapped.onPageScrollStateChanged(state)
        }
    }
}
