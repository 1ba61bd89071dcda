package com.sydato.android.schedule.picker.ui

import android.content.Context
import android.util.AttributeSet

import com.sydato.android.schedule.UserAwareViewPager

import org.joda.time.LocalDate

/**
 * A pager of [TimePageView]s (weeks or months); a day tapped on one of its pages goes to the listener.
 */
class TimeViewPager(context: Context, attrs: AttributeSet) : UserAwareViewPager(context, attrs) {

    /**
     * A new listener replaces the old one as page listener, so the pager never notifies both.
     */
    var listener: Listener? = null
        set(value) {
            field?.let { removeOnPageChangeListener(it) }
            field = value
            value?.let { addOnPageChangeListener(it) }
        }

    fun onDateSelected(date: LocalDate) {
        listener?.onDateSelected(date)
    }

    interface Listener : OnPageChangeListener {
        fun onDateSelected(date: LocalDate?)
    }
}
