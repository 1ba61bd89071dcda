/*
 * Builds the day grid of one pager page: a single row of seven days, or with monthView six rows
 * that start at the locale's week start. setDate rebuilds the whole grid and keeps the views of
 * days inside the schedule range in dayViews. setSelectedDate then only restyles the old and new
 * selected days it finds there, with or without animation. A month page leaves days of
 * neighbouring months as invisible placeholders. A tap on a day in the schedule walks up to the
 * enclosing TimeViewPager and reports that day.
 */
package com.sydato.android.schedule.picker.ui

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.os.LocaleListCompat

import com.sydato.android.R
import com.sydato.android.schedule.picker.RangeCalculator
import com.sydato.ui.util.AppThemeUtil

import org.joda.time.LocalDate

/**
 * One page of the day picker: a week, or a month (attribute monthView) as six weeks. Days with sessions carry a
 * dot, the selected day a filled badge; tapping a day of the schedule selects it through the [TimeViewPager].
 */
class TimePageView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    /**
     * Read once from the styled attributes in init, so a page is either a week page or a month
     * page for its whole life.
     */
    private val monthView: Boolean
    /**
     * Holds only days inside the schedule range, so a selection change finds their views without a
     * rebuild.
     */
    private val dayViews = HashMap<LocalDate, View>()
    /**
     * Remembered so setSelectedDate can clear the previous badge and so setDate can mark the day
     * on rebuild.
     */
    private var selectedDate: LocalDate? = null

    private val textMain = AppThemeUtil.getColor(context, R.color.picker_text_main)
    private val textSub = AppThemeUtil.getColor(context, R.color.picker_text_sub)
    private val textSelected = AppThemeUtil.getColor(context, R.color.picker_text_selected)
    private val badgeSelected = AppThemeUtil.getColor(context, R.color.picker_bgd_selected)
    private val eventsBadge = AppThemeUtil.getColor(context, R.color.picker_icon_primary)

    init {
        orientation = VERTICAL
        val a = context.obtainStyledAttributes(attrs, R.styleable.TimePageView)
        monthView = a.getBoolean(R.styleable.TimePageView_monthView, false)
        a.recycle()
    }

    /**
     * Old rows and the old map are cleared first, so repeated calls do not stack rows.
     */
    fun setDate(firstDate: LocalDate, enabledDates: List<LocalDate>, allDates: List<LocalDate>, selectedDate: LocalDate?) {
        removeAllViews()
        dayViews.clear()
        this.selectedDate = selectedDate

        val inflater = LayoutInflater.from(context)
        // A month grid starts at the week start on or before firstDate. Its 6 × 7 = 42 cells cover
        // any month.
        var day = if (monthView) weekStart(firstDate) else firstDate
        for (week in 0 until if (monthView) 6 else 1) {
            val row = LinearLayout(context)
            for (i in 0 until 7) {
                val dayView = inflater.inflate(R.layout.schedule_picker_day, row, false)
                bindDay(dayView, day, firstDate, enabledDates, allDates)
                // Zero width with weight 1 splits the row into seven equal columns.
                row.addView(dayView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
                day = day.plusDays(1)
            }
            addView(row, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }
    }

    /**
     * The old day is cleared before the new one is marked, so passing the same date again still
     * ends selected. A date that is not on this page only updates the stored selection.
     */
    fun setSelectedDate(date: LocalDate, animated: Boolean) {
        val previous = selectedDate
        selectedDate = date
        previous?.let { dayViews[it] }?.let { showSelected(it, false, animated) }
        dayViews[date]?.let { showSelected(it, true, animated) }
    }

    private fun bindDay(dayView: View, day: LocalDate, firstDate: LocalDate, enabledDates: List<LocalDate>, allDates: List<LocalDate>) {
        val text = dayView.findViewById<TextView>(R.id.dayText)
        // Days outside the page's month keep their grid slot but stay invisible, with no click
        // listener and no entry in dayViews.
        if (monthView && day.monthOfYear != firstDate.monthOfYear) {
            dayView.visibility = View.INVISIBLE
            return
        }
        text.text = day.dayOfMonth.toString()

        // The range is inclusive, from the first to the last entry of allDates. For example, if
        // allDates runs 3 to 5 June, then 2 June is outside and 5 June is inside. An empty list
        // leaves every day outside.
        val inSchedule = allDates.isNotEmpty() && !day.isBefore(allDates.first()) && !day.isAfter(allDates.last())
        DayViewTextColorSetter(text, if (inSchedule) textMain else textSub)
        // Days outside the schedule are disabled and get no click listener below.
        dayView.isEnabled = inSchedule

        val eventsDot = dayView.findViewById<ImageView>(R.id.dayEventsBadge)
        DayViewHasEventsBadgeColorSetter(eventsDot, eventsBadge)
        // The dot shows only for days listed in enabledDates.
        eventsDot.visibility = if (enabledDates.contains(day)) View.VISIBLE else View.INVISIBLE

        DayViewBadgeColorSetter(dayView.findViewById(R.id.dayBadge), badgeSelected)
        if (inSchedule) {
            dayViews[day] = dayView
            dayView.setOnClickListener { findPager()?.onDateSelected(day) }
        }
        // Applies the stored selection to the new view without animation.
        showSelected(dayView, day == selectedDate, false)
    }

    /**
     * A shown badge has alpha and scale 1, and a hidden badge has both at 0. When animated, alpha
     * runs from the badge's current alpha, and scale is interpolated separately from startScale
     * using the same fraction.
     */
    private fun showSelected(dayView: View, selected: Boolean, animated: Boolean) {
        val badge = dayView.findViewById<ImageView>(R.id.dayBadge)
        val text = dayView.findViewById<TextView>(R.id.dayText)
        DayViewTextColorSetter(text, if (selected) textSelected else textMain)

        val target = if (selected) 1f else 0f
        if (!animated) {
            DayViewBadgeAlphaSetter(badge, target)
            badge.scaleX = target
            badge.scaleY = target
            return
        }
        val animator = ValueAnimator.ofFloat(DayViewBadgeAlphaGetter(badge), target)
        val startScale = DayViewBadgeScaleGetter(badge)
        animator.addUpdateListener {
            val value = it.animatedValue as Float
            DayViewBadgeAlphaSetter(badge, value)
            badge.scaleX = startScale + (target - startScale) * it.animatedFraction
            badge.scaleY = badge.scaleX
        }
        animator.start()
    }

    /**
     * setCopy moves to the locale's week-start weekday inside the date's Joda week, which runs
     * Monday to Sunday. If that lands after the date, the method steps back one week. For example,
     * a Wednesday with a Sunday week start first gives the following Sunday, so the Sunday before
     * is returned.
     */
    private fun weekStart(date: LocalDate): LocalDate {
        val start = date.dayOfWeek().setCopy(RangeCalculator.getWeekStartForLocale(LocaleListCompat.getDefault()[0]))
        return if (start.isAfter(date)) start.minusWeeks(1) else start
    }

    /**
     * Climbs through the parents to the first TimeViewPager, and returns null if it reaches the
     * root without finding one.
     */
    private fun findPager(): TimeViewPager? {
        var view = parent
        while (view != null && view !is TimeViewPager) {
            view = view.parent
        }
        return view as TimeViewPager?
    }
}
