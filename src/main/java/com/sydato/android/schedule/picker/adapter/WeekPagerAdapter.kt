package com.sydato.android.schedule.picker.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import com.sydato.android.R
import com.sydato.android.schedule.event.WeekPickerSwipedEvent
import com.sydato.android.schedule.picker.RangeCalculator
import com.sydato.android.schedule.picker.ui.TimePageView
import com.sydato.android.schedule.picker.util.LocalDateRange
import com.sydato.util.DateUtil

import java.util.Locale

import org.joda.time.LocalDate

/**
 * Week picker adapter that pages through seven-day ranges starting at the first date.
 */
class WeekPagerAdapter(
		context: Context,
		firstDate: LocalDate,
		enabledDates: List<LocalDate>,
		allDates: List<LocalDate>
) : TimePagerAdapter(context, firstDate, enabledDates, allDates) {
	override fun createBaseView(container: ViewGroup, i: Int): TimePageView = LayoutInflater.from(container.context)
			.inflate(R.layout.schedule_view_picker_week, container, false)
			.let{
				it as TimePageView
			}

	/**
	 * Pages step in whole weeks from firstDate, so each page starts on firstDate's weekday, not on
	 * the locale's week start.
	 */
	override fun getFirstDate(i: Int): LocalDate = firstDate.plusWeeks(i)

	/**
	 * Uses the date to find the appropriate position to view.
	 *
	 * @param date selected date
	 * @return the position of the pager to show
	 */
	override fun getPositionForDate(date: LocalDate): Int {
		val dateDifference = DateUtil.getDateRange(DateUtil.localDateToGMTCalendar(firstDate), DateUtil.localDateToGMTCalendar(date)) - 1
		// The result is clamped to 0..count-1, so dates outside the range land on the first or
		// last page.
		return Math.max(0, Math.min(count - 1, dateDifference / 7))
	}

	/**
	 * Counts US (Sunday-start) calendar weeks through the last entry of allDates. It throws when
	 * allDates is empty or when firstDate is after its last date.
	 */
	override fun calculateCount(): Int = RangeCalculator(Locale.US).weeksSpanned(firstDate, allDates.last())

	override fun getDateRange(i: Int): LocalDateRange = firstDate.plusWeeks(i).let{ date ->
		val start = date.withDayOfWeek(date.dayOfWeek).toDateTimeAtStartOfDay().toLocalDate()
		LocalDateRange(start,
				start.plusDays(6).toDateTimeAtStartOfDay().toLocalDate())
	}

	/**
	 * Posts an [WeekPickerSwipedEvent] whenever a new page is selected.
	 */
	override fun onPageSelected(i: Int) {
		super.onPageSelected(i)
		WeekPickerSwipedEvent(getDateRange(i)).post()
	}
}
