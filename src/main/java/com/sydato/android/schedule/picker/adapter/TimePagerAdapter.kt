/*
 * Base pager that turns positions into date pages through abstract mappings supplied by
 * subclasses. It keeps every instantiated page in baseViews by position, so a new selected date is
 * pushed to all live pages. Pages created later receive the current selectedDate when they are
 * instantiated. The page count is computed once, at construction.
 */
package com.sydato.android.schedule.picker.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.sydato.android.schedule.picker.ui.TimePageView
import com.sydato.android.schedule.picker.util.LocalDateRange

import java.util.HashMap

import org.joda.time.LocalDate

abstract class TimePagerAdapter(
		protected var context: Context,
		protected var firstDate: LocalDate,
		protected var enabledDates: List<LocalDate>,
		protected var allDates: List<LocalDate>): PagerAdapter(), ViewPager.OnPageChangeListener {

	var selectedDate: LocalDate? = null
	/**
	 * Holds only pages between instantiateItem and destroyItem.
	 */
	protected var baseViews: HashMap<Int, TimePageView> = HashMap()
	protected var callListener = false
	/**
	 * This calls the subclass override during base construction, before any subclass property
	 * initializers run.
	 */
	protected var countItems = calculateCount()

	abstract fun getFirstDate(i: Int): LocalDate

	abstract fun getPositionForDate(date: LocalDate): Int

	abstract fun calculateCount(): Int

	abstract fun getDateRange(i: Int): LocalDateRange

	abstract fun createBaseView(container: ViewGroup, i: Int): TimePageView

	private fun selectDate(selectedDate: LocalDate, b: Boolean) {
		this.selectedDate = selectedDate
		for (timePageView in baseViews.values) {
			timePageView.setSelectedDate(selectedDate, b)
		}
	}
	override fun getCount(): Int = countItems

	override fun isViewFromObject(view: View, obj: Any): Boolean {
		// Each page view is also its own key object.
		return view == obj
	}

	override fun instantiateItem(container: ViewGroup, i: Int): Any {
		val basedView = createBaseView(container, i)
		// Registering the page before setDate keeps it reachable by selectDate from this point on.
		baseViews[i] = basedView
		basedView.setDate(getFirstDate(i), enabledDates, allDates, selectedDate)
		container.addView(basedView)
		return basedView
	}


	override fun destroyItem(container: ViewGroup, i: Int, obj: Any) {
		container.removeView(obj as View)
		// Removing the entry stops destroyed pages from receiving later selections.
		baseViews.remove(i)
	}

	fun setSelectedDate(date: LocalDate, b: Boolean) {
		callListener = callListener
		selectDate(date, b)
	}

	/**
	 * These no-op handlers exist only to satisfy the listener interface; subclasses override
	 * onPageSelected.
	 */
	override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
	override fun onPageSelected(position: Int) {}
	override fun onPageScrollStateChanged(state: Int) {}
}
