/*
 * Does week and month arithmetic for the date pickers on Joda LocalDate values. It converts a
 * locale's first weekday into an offset, then uses that offset to place any date at position 1–7
 * in the locale's week. Those positions drive the week count.
 */
package com.sydato.android.schedule.picker

import java.util.Calendar
import java.util.Locale

import org.joda.time.Days
import org.joda.time.LocalDate
import org.joda.time.Months

class RangeCalculator(val locale: Locale) {

	fun localizeDayOfWeek(date: LocalDate): Int {
		// Kotlin's % keeps the sign of the dividend, and offset is in -6..0, so the result is
		// 0..6. With a Sunday start the offset is -1: Sunday is (7+1)%7 = 1 and Monday is 2.
		val dayOfWeek = (date.dayOfWeek - getWeekOffsetForLocale(locale)) % 7
		return if (dayOfWeek == 0) { 7 } else dayOfWeek
	}

	fun monthsSpanned(startDate: LocalDate, endDate: LocalDate): Int {
		// The range is widened to whole months. For example, Jan 15–Mar 3 becomes Jan 1–Mar 31,
		// which is 2 months between, so the result is 3.
		return Months.monthsBetween(startDate.dayOfMonth().withMinimumValue(),
				endDate.dayOfMonth().withMaximumValue()).months + 1
	}

	fun weeksSpanned(startDate: LocalDate, endDate: LocalDate): Int {
		if(startDate.isAfter(endDate)) {
			throw IllegalArgumentException("Start date ($startDate) is after end date ($endDate)!")
		} else if (startDate == endDate) { return 1
		} else {
			val days = Days.daysBetween(startDate, endDate).days
			val startDayOfWeek = localizeDayOfWeek(startDate)
			val endDayOfWeek = localizeDayOfWeek(endDate)
			return if (days >= 8) {
				// deltaWeek is the number of days until the next week start. With a Sunday start,
				// a Wednesday start (4) and 10 days give (1+(10-4)/7)+1 = 2.
				val deltaWeek = 8 - startDayOfWeek
				(1 + (days.minus(deltaWeek)) / 7) + 1
			} else {
				// Under eight days, an end position at or before the start position means the
				// range crossed a week boundary.
				if (startDayOfWeek >= endDayOfWeek) {
					2
				} else {
					1
				}
			}
		}
	}

	companion object {
		fun getWeekOffsetForLocale(locale: Locale): Int {
			val offset = getWeekStartForLocale(locale)
			// Sunday (7) gives -1, Monday (1) gives 0, and Saturday (6) gives -2.
			return (offset  - 8) % -7
		}

		fun getWeekStartForLocale(locale: Locale): Int {
			val canon = Calendar.getInstance(locale).firstDayOfWeek
			return if (canon == 1) {
				7
			} else {
				canon - 1
			}
		}

		fun shouldSubtractOneWeek(locale: Locale): Boolean {
			return getWeekOffsetForLocale(locale) < 0
		}

	}
}
