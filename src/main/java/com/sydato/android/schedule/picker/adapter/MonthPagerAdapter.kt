/*
 * Pages the picker by calendar month. Position i is the i-th month after firstDate's month, and
 * the count runs through the month of the last entry in allDates. Selecting a page posts a
 * MonthPickerSwipedEvent with that month's first and last days.
 */
package com.sydato.android.schedule.picker.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import com.sydato.android.R
import com.sydato.android.schedule.event.MonthPickerSwipedEvent
import com.sydato.android.schedule.picker.RangeCalculator
import com.sydato.android.schedule.picker.ui.TimePageView
import com.sydato.android.schedule.picker.util.LocalDateRange

import java.util.Locale

import org.joda.time.LocalDate
import org.joda.time.Months

class MonthPagerAdapter(
		context: Context,
		firstDate: LocalDate,
		enabledDates: List<LocalDate>,
		allDates: List<LocalDate>
) : TimePagerAdapter(context, firstDate, enabledDates, allDates) {

	override fun createBaseView(container: ViewGroup, i: Int): TimePageView {
		val view = LayoutInflater.from(context)
				.inflate(R.layout.schedule_view_picker_month, container, false) as TimePageView
		// The tag records the page position as a string.
		view.tag = i.toString()
		return view
	}

	override fun getFirstDate(i: Int): LocalDate {
		return firstDate.plusMonths(i).dayOfMonth()
				.withMinimumValue()
	}

	override fun getPositionForDate(date: LocalDate): Int {
		// Both dates are snapped to the 1st, so day-of-month is ignored. For example, firstDate
		// Jan 31 and date Feb 1 give position 1.
		return Months.monthsBetween(firstDate.dayOfMonth().withMinimumValue(),
				date.dayOfMonth().withMinimumValue()).months
	}

	/**
	 * This runs from the superclass initializer and uses only superclass properties. allDates must
	 * be non-empty or last() throws. monthsSpanned ignores the locale.
	 */
	override fun calculateCount(): Int = RangeCalculator(Locale.US).monthsSpanned(firstDate, allDates.last())


	override fun getDateRange(i: Int): LocalDateRange {
		val date = firstDate.plusMonths(i).dayOfMonth()
		// The range covers the first through the last day of month i.
		return LocalDateRange(date.withMinimumValue().toDateTimeAtStartOfDay().toLocalDate(),
				date.withMaximumValue().toDateTimeAtStartOfDay().toLocalDate()
		)
	}

	override fun onPageSelected(i: Int) {
		super.onPageSelected(i)
		MonthPickerSwipedEvent(getDateRange(i)).post()
	}

}
