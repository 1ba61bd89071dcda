/*
 * Abstract FrameLayout base for picker date containers. Subclasses render dates in applyDates and
 * setSelectedDate. This class paints the themed background and forwards date selections from a
 * TimeViewPager to its own Listener. Page scroll callbacks are accepted but ignored. getFirstDate
 * turns the first enabled date into a week-aligned start date using RangeCalculator's locale
 * rules. Children are drawn in reverse order, and TextView children are collected once inflation
 * finishes.
 */
package com.sydato.android.schedule.picker.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.os.LocaleListCompat

import com.sydato.android.schedule.picker.RangeCalculator
import com.sydato.models.ThemeColor
import com.sydato.ui.theme.AppTheme
import com.sydato.ui.theme.AppThemeThemeable

import org.joda.time.LocalDate

abstract class TimeContainerView : FrameLayout, TimeViewPager.Listener, AppThemeThemeable {
    private val headerViews: MutableList<TextView> = ArrayList()

    /**
     * Nullable: selections are dropped silently while no listener is set.
     */
    var listener: Listener? = null

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    fun setDates(enabledDates: List<LocalDate>, allDates: List<LocalDate>) {
        applyDates(enabledDates, allDates)
    }

    abstract fun applyDates(enabledDates: List<LocalDate>, allDates: List<LocalDate>)

    abstract fun setSelectedDate(date: LocalDate, animated: Boolean)

    override fun applyTheme(appTheme: AppTheme?) {
        // Both !! operators throw: on a null theme and on a theme without PICKER_BGD.
        setBackgroundColor(appTheme!!.get(ThemeColor.PICKER_BGD)!!)
    }

    fun getFirstDate(enabledDates: List<LocalDate>): LocalDate {
        // Uses the first entry of the default locale list.
        val locale = LocaleListCompat.getDefault()[0]
        // first() throws NoSuchElementException on an empty list.
        val firstWeekDay = enabledDates.first().dayOfWeek()
        // Joda's setCopy on the day-of-week property stays within the same Monday-to-Sunday week,
        // so from a Wednesday a value of 1 moves back two days but 7 moves forward four days.
        val startDate = firstWeekDay.setCopy(RangeCalculator.getWeekStartForLocale(locale))

        // Subtracting a week pulls a date that setCopy moved forward back before the first enabled
        // date, e.g. Wednesday to following Sunday, then to the Sunday before.
        return if (RangeCalculator.shouldSubtractOneWeek(locale)) {
            startDate.minusWeeks(1)
        } else {
            startDate
        }
    }

    // children are drawn in reverse order
    override fun getChildDrawingOrder(childCount: Int, drawingPosition: Int): Int {
        // Takes effect only when child drawing order is enabled; with 3 children, drawing position
        // 0 draws child 2.
        return childCount - drawingPosition - 1
    }

    override fun onPageSelected(position: Int) {}

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
    }

    override fun onPageScrollStateChanged(state: Int) {}

    override fun onDateSelected(date: LocalDate?) {
        // Passes the date through unchanged, including null.
        listener?.onDateSelected(date)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        for (i in 0..getChildCount()) {
            val child = getChildAt(i)
            if (child is TextView) {
                headerViews.add(child)
            }
        }
    }

    interface Listener {
        fun onDateSelected(date: LocalDate?)
    }
}
