/*
 * Keeps a one-row week pager and a month pager showing the same selected day, and moves a height
 * called the expansion between them. applyDates rebuilds both adapters and keeps the day that was
 * selected before. After that, a selection or a swipe on either pager is copied to the other pager
 * and to the header's month label. The expansion runs from 0, which shows the week row only, up to
 * five more rows. setExpansion is the one place that clamps it, cross-fades the pagers and resizes
 * the pages container. Touch drags feed scroll directly, while flingPicker and snapPicker go
 * through a single ValueAnimator that any new drag cancels.
 */
package com.sydato.android.schedule.picker.ui

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.os.LocaleListCompat

import com.sydato.android.R
import com.sydato.android.schedule.event.MonthPickerSwipedEvent
import com.sydato.android.schedule.event.WeekPickerSwipedEvent
import com.sydato.android.schedule.picker.adapter.MonthPagerAdapter
import com.sydato.android.schedule.picker.adapter.WeekPagerAdapter
import com.sydato.util.DimensionUtil

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.joda.time.LocalDate
import org.joda.time.format.DateTimeFormat

/**
 * The schedule's day picker: a week pager that the user can pull open into a month pager (by dragging the
 * picker or flinging the list under it, see ScheduleBehavior). Both show the same selected day.
 */
class SchedulePickerView(context: Context, attrs: AttributeSet) : TimeContainerView(context, attrs) {

    /**
     * Height of one day row in pixels, which is also the height of the pages container when the
     * picker is collapsed.
     */
    private val rowHeight = DimensionUtil.dpToPx(context, 48f)
    /**
     * Five rows on top of the week row give the six rows of a month page.
     */
    private val maxExpansion = rowHeight * 5
    /**
     * Vertical movement up to this many pixels is left to the pagers as a tap or swipe; beyond it,
     * onInterceptTouchEvent takes the gesture.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    /**
     * Full month name and four-digit year, used for the header label.
     */
    private val monthFormat = DateTimeFormat.forPattern("MMMM yyyy")

    private lateinit var header: PickerHeaderView
    private lateinit var pages: View
    private lateinit var weekPager: TimeViewPager
    private lateinit var monthPager: TimeViewPager
    private var weekAdapter: WeekPagerAdapter? = null
    private var monthAdapter: MonthPagerAdapter? = null

    /**
     * Extra pixel height above one row: 0 is collapsed and maxExpansion is fully open.
     */
    private var expansion = 0
    /**
     * Kept so that a drag or a new animation can cancel a running one instead of both writing the
     * expansion.
     */
    private var animator: ValueAnimator? = null
    /**
     * Y of the last touch event handled; each move scrolls by the difference from it.
     */
    private var lastY = 0f
    /**
     * Set once a vertical drag passes the slop; from then on this view gets the gesture instead of
     * the pagers.
     */
    private var dragging = false

    val collapsed: Boolean
        get() = expansion == 0

    /** Whether the picker opens into months: only when the schedule spans more than one week. */
    val swipable: Boolean
        get() = (weekAdapter?.count ?: 0) > 1

    /**
     * setExpansion needs the pagers and the pages container, so it must run after these lookups.
     * With no adapters yet the picker is not swipable, so it starts clamped shut.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()

        header = findViewById(R.id.pickerHeader)
        pages = findViewById(R.id.pickerPages)
        weekPager = findViewById(R.id.weekPager)
        monthPager = findViewById(R.id.monthPager)
        // The same listener on both pagers receives their page changes and the days tapped on
        // them.
        weekPager.listener = this
        monthPager.listener = this
        setExpansion(0)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Paired with unregister on detach, so the swipe handlers below only run while the view is
        // attached.
        EventBus.getDefault().register(this)
    }

    override fun onDetachedFromWindow() {
        EventBus.getDefault().unregister(this)
        super.onDetachedFromWindow()
    }

    /**
     * Old adapters are removed as page listeners first; otherwise the replaced ones would keep
     * getting page changes. allDates must not be empty, because first() throws on an empty list.
     */
    override fun applyDates(enabledDates: List<LocalDate>, allDates: List<LocalDate>) {
        weekAdapter?.let { weekPager.removeOnPageChangeListener(it) }
        monthAdapter?.let { monthPager.removeOnPageChangeListener(it) }

        // Read from the old adapter before it is replaced, so a reload keeps the selection. On the
        // first call it is null and the header shows the first date.
        val selected = weekAdapter?.selectedDate
        // The week adapter starts at getFirstDate(allDates), while the month adapter below starts
        // at the first date itself.
        weekAdapter = WeekPagerAdapter(context, getFirstDate(allDates), enabledDates, allDates)
        monthAdapter = MonthPagerAdapter(context, allDates.first(), enabledDates, allDates)
        weekAdapter!!.selectedDate = selected
        monthAdapter!!.selectedDate = selected
        weekPager.adapter = weekAdapter
        monthPager.adapter = monthAdapter
        weekPager.addOnPageChangeListener(weekAdapter!!)
        monthPager.addOnPageChangeListener(monthAdapter!!)

        // The weekday labels start from the same day as the week pages, so each label sits over
        // its column.
        setWeekdayLabels(getFirstDate(allDates))
        showMonth(selected ?: allDates.first())
        // With one week or less there is nothing to open, so an open picker is shut here and the
        // clamp in setExpansion keeps it at 0.
        if (!swipable) {
            setExpansion(0)
        }
    }

    override fun setSelectedDate(date: LocalDate, animated: Boolean) {
        // Returns without doing anything until applyDates has created both adapters.
        val weekAdapter = weekAdapter ?: return
        val monthAdapter = monthAdapter ?: return

        weekAdapter.setSelectedDate(date, animated)
        monthAdapter.setSelectedDate(date, animated)
        weekPager.setCurrentItem(weekAdapter.getPositionForDate(date), animated)
        monthPager.setCurrentItem(monthAdapter.getPositionForDate(date), animated)
        showMonth(date)
    }

    /**
     * A day tapped on either pager arrives here through TimeViewPager.listener and is copied to
     * both pagers before being passed on. A null date is passed on without changing the pagers.
     */
    override fun onDateSelected(date: LocalDate?) {
        if (date != null) {
            setSelectedDate(date, true)
        }
        super.onDateSelected(date)
    }

    /**
     * Moves the month pager without animation to the month that holds the start of the swiped week
     * range, then updates the header. ThreadMode.MAIN lets it touch views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: WeekPickerSwipedEvent) {
        monthAdapter?.let { monthPager.setCurrentItem(it.getPositionForDate(event.range.start), false) }
        showMonth(event.range.start)
    }

    /**
     * The reverse of the handler above: a month swipe moves the week pager to the week of the
     * range start.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MonthPickerSwipedEvent) {
        weekAdapter?.let { weekPager.setCurrentItem(it.getPositionForDate(event.range.start), false) }
        showMonth(event.range.start)
    }

    /**
     * Opens (dy < 0) or closes (dy > 0) the picker by the distance scrolled.
     */
    fun scroll(dy: Int) {
        // A drag overrides any running animation. For example, an expansion of 200 with dy 30
        // gives 170.
        animator?.cancel()
        setExpansion(expansion - dy)
    }

    /**
     * Opens the picker fully for a positive velocity, closes it for a negative one.
     */
    fun flingPicker(velocity: Float) {
        animateExpansion(if (velocity > 0) maxExpansion else 0)
    }

    /**
     * Opens or closes the picker fully, whichever is nearer.
     */
    fun snapPicker() {
        // For example, with a maxExpansion of 500, an expansion of 260 snaps open, and 250 snaps
        // shut because it is not more than half.
        animateExpansion(if (expansion > maxExpansion / 2) maxExpansion else 0)
    }

    /**
     * Only claims the gesture when the picker is swipable and the finger has moved past the slop.
     * lastY is reset at that point, so the first scroll does not jump by the slop distance.
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastY = event.y
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> if (swipable && Math.abs(event.y - lastY) > touchSlop) {
                dragging = true
                lastY = event.y
            }
        }
        // Once this returns true, the pagers get a cancel and the rest of the gesture goes to
        // onTouchEvent.
        return dragging
    }

    /**
     * Returning true keeps the whole gesture coming here. Lifting or cancelling always snaps to
     * fully open or fully shut.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                // Moving the finger down makes lastY minus y negative, which opens the picker.
                scroll((lastY - event.y).toInt())
                lastY = event.y
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragging = false
                snapPicker()
            }
        }
        return true
    }

    private fun animateExpansion(target: Int) {
        animator?.cancel()
        // Starts from the current expansion, and every frame goes through setExpansion, so the
        // clamp and the fades apply while animating.
        animator = ValueAnimator.ofInt(expansion, target).apply {
            addUpdateListener { setExpansion(it.animatedValue as Int) }
            start()
        }
    }

    private fun setExpansion(value: Int) {
        // The only write to expansion. When the picker is not swipable the upper bound is 0 as
        // well.
        expansion = value.coerceIn(0, if (swipable) maxExpansion else 0)
        // For example, with a maxExpansion of 500 and an expansion of 250, both pagers sit at
        // alpha 0.5.
        val fraction = expansion.toFloat() / maxExpansion

        monthPager.alpha = fraction
        // At either end, the pager that has faded out is also made invisible, so only the shown
        // pager takes taps.
        monthPager.visibility = if (expansion == 0) View.INVISIBLE else View.VISIBLE
        weekPager.alpha = 1 - fraction
        weekPager.visibility = if (expansion == maxExpansion) View.INVISIBLE else View.VISIBLE

        val params: ViewGroup.LayoutParams = pages.layoutParams
        // The container grows from one row (rowHeight) to six rows (rowHeight plus maxExpansion).
        // Assigning the params back applies the new height.
        params.height = rowHeight + expansion
        pages.layoutParams = params
    }

    private fun showMonth(date: LocalDate) {
        header.setMonthLabel(true, monthFormat.print(date))
    }

    /**
     * Every child of the label row must be a TextView. Child i shows the short name of weekStart
     * plus i days in the first default locale; for example, if weekStart is a Monday, child 6
     * shows Sunday.
     */
    private fun setWeekdayLabels(weekStart: LocalDate) {
        val labels = findViewById<LinearLayout>(R.id.weekdayLabels)
        val locale = LocaleListCompat.getDefault()[0]
        for (i in 0 until labels.childCount) {
            (labels.getChildAt(i) as TextView).text = weekStart.plusDays(i).dayOfWeek().getAsShortText(locale)
        }
    }
}
