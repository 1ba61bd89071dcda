/*
 * Keeps the filter state in the arguments bundle: the track ids and the my-schedule flag. A change
 * to it is followed by refresh, which reloads the dates, rebuilds the pages and reselects a day.
 * init sets things up in order: it wires the picker, pager and filter button, loads the dates,
 * installs the adapter and picks the start day. Pager and picker follow each other: a swipe moves
 * the picker, and a picked date moves the pager. Adding or removing a session ends in
 * onScheduleChanged.
 */
package com.sydato.android.schedule.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.sydato.android.R
import com.sydato.android.app.activity.guide.details.session.RegistrationApi
import com.sydato.android.app.activity.guide.details.session.SetReminderDialog
import com.sydato.android.app.activity.guide.details.session.action.LimitedRegistrationHelper
import com.sydato.android.app.activity.guide.details.session.action.LimitedRegistrationInteractor
import com.sydato.android.app.fragment.ScheduleConflictDialog
import com.sydato.android.controller.Now
import com.sydato.android.schedule.ScheduleActivity
import com.sydato.android.schedule.UserAwareViewPager
import com.sydato.android.schedule.filter.FilterActionButton
import com.sydato.android.schedule.filter.FilterBottomSheetDialog
import com.sydato.android.schedule.picker.ui.SchedulePickerView
import com.sydato.android.schedule.picker.ui.TimeContainerView
import com.sydato.android.schedule.util.DatesWithEventsQuery
import com.sydato.android.schedule.util.ScheduleUtil
import com.sydato.module_common.fragment.GuideFragment
import com.sydato.persistence.BaseSessionState
import com.sydato.persistence.GuidebookDatabase
import com.sydato.persistence.guide.GuideEvent
import com.sydato.persistence.guide.GuideTrack
import com.sydato.persistence.guideset.guide.Guide
import com.sydato.persistence.migration.GuideGuideProvider
import com.sydato.rest.Settings
import com.sydato.rest.rest.RetrofitProvider

import org.joda.time.LocalDate

/**
 * The schedule module: a pager of [ScheduleFragment]s, one per day of the guide, under the day picker. The
 * arguments may narrow it to tracks ("track"/"tracks") or to the user's own schedule ("filterMode").
 */
class ScheduleContainerFragment : GuideFragment(), TimeContainerView.Listener, FilterBottomSheetDialog.Listener {

    /**
     * allDates is a gap-free run of days whose index is the pager position; loadDates makes sure
     * every enabled date falls inside it.
     */
    private var allDates: List<LocalDate> = emptyList()
    private var enabledDates: List<LocalDate> = emptyList()
    private var limitedRegistrationInteractor: LimitedRegistrationInteractor? = null

    /**
     * Looked up on each access, so these are null while there is no view.
     */
    private val picker: SchedulePickerView?
        get() = view?.findViewById(R.id.schedule_picker)

    private val pager: UserAwareViewPager?
        get() = view?.findViewById(R.id.schedulePager)

    private val filterButton: FilterActionButton?
        get() = view?.findViewById(R.id.filterButton)

    override fun onCreate(savedInstanceState: Bundle?) {
        // Ensures a bundle exists, because later steps write filter state into it. The original
        // values are saved before any such write.
        if (arguments == null) {
            arguments = Bundle()
        }
        ScheduleUtil.saveOriginalArguments(requireArguments())

        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.schedule_container_fragment, container, false)
    }

    override fun init(guide: Guide) {
        super.init(guide)

        ScheduleUtil.initialize(requireContext())
        (activity as? ScheduleActivity)?.let { ScheduleUtil.setTitle(it) }

        // The non-null asserts need the view to exist, so init must run after onCreateView.
        picker!!.listener = this
        pager!!.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // Keeps the picker on the day the pager shows.
                picker?.setSelectedDate(allDates[position], true)
            }
        })
        filterButton!!.setOnClickListener { showFilters() }

        // loadDates must fill allDates before the adapter counts pages, and the adapter must be
        // installed before selectStartDate moves the pager.
        loadDates()
        pager!!.adapter = DayPagerAdapter()
        selectStartDate()
    }

    override fun onResume() {
        super.onResume()

        (activity as? AppCompatActivity)?.let { activity ->
            guide?.let { TimezoneAwarenessModalFragment.showModalIfDifferentTimezone(activity, it) }
            TimezoneChangeModalFragment.showModalIfTimezoneSwitched(activity)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        if (ScheduleUtil.enableMyScheduleToggle(arguments)) {
            // The title names the mode the toggle switches to.
            val title = if (isAttending()) R.string.SCHEDULE_SHOW_ALL else R.string.MY_SCHEDULE
            menu.add(Menu.NONE, R.id.myScheduleToggle, Menu.NONE, title)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.myScheduleToggle) {
            // Flips the flag in the arguments, rebuilds the menu so the title swaps, and reloads
            // the days for the new mode.
            ScheduleUtil.setIsAttending(requireArguments(), !isAttending())
            activity?.invalidateOptionsMenu()
            refresh()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun guideFragmentHasOptionsMenu() = true

    override fun elevateToolbar() = false

    /**
     * Reloads the days and the sessions shown, e.g. after the schedule changed elsewhere.
     */
    fun refresh() {
        // Does nothing before the view and guide exist.
        if (view == null || guide == null) {
            return
        }

        // The selected day is kept when it still exists after reloading; otherwise the first
        // enabled day, or the first day, is selected.
        val selected = allDates.getOrNull(pager!!.currentItem)
        loadDates()
        pager!!.adapter!!.notifyDataSetChanged()
        selectDate(if (selected != null && allDates.contains(selected)) selected else firstDate())
    }

    override fun onDateSelected(date: LocalDate?) {
        if (date != null) {
            pager?.setCurrentItem(allDates.indexOf(date), false)
        }
    }

    fun addToSchedule(event: GuideEvent) {
        val context = requireContext()
        val guide = guide!!
        val conflicts = ScheduleUtil.getMyScheduleConflict(context, event, guide)

        // Limited-capacity sessions go through the registration interactor rather than being added
        // locally.
        if (ScheduleUtil.isLimitedEvent(event)) {
            val helper = LimitedRegistrationHelper(context, guide.guideId, guide.productIdentifier, event)
            helper.setViewRefreshListener { onScheduleChanged() }
            val interactor = LimitedRegistrationInteractor(context,
                RetrofitProvider.newApi(RegistrationApi::class.java, Settings.getAPIHost(context)), helper,
                event, guide.productIdentifier, BaseSessionState.getInstance().data)
            limitedRegistrationInteractor = interactor

            // conflicts with other limited sessions are settled by the server; others are confirmed first
            if (conflicts.isEmpty() || ScheduleUtil.hasLimitedMyScheduleConflicts(context, event, guide)) {
                interactor.registerOrWaitlist()
            } else {
                showConflictDialog(conflicts) { interactor.registerOrWaitlist() }
            }
        } else if (conflicts.isNotEmpty()) {
            // Regular sessions with clashes are added only after the user confirms the conflict
            // dialog.
            showConflictDialog(conflicts) { showReminderOrAdd(event) }
        } else {
            showReminderOrAdd(event)
        }
    }

    fun removeSchedule(context: Context, event: GuideEvent) {
        ScheduleUtil.removeSchedule(context.applicationContext, event, guide!!.productIdentifier)
        onScheduleChanged()
    }

    override fun onFilterDialogDismissed() {}

    override fun onFiltersUpdated(checkedTracks: Set<GuideTrack>) {
        // Clears the single "track" key so only the joined list applies. Ids 3 and 7 become "3|7",
        // and an empty set becomes "".
        requireArguments().putString("track", null)
        requireArguments().putString("tracks", checkedTracks.joinToString("|") { it.id.toString() })
        refresh()
    }

    override fun onFiltersCleared() {
        ScheduleUtil.restoreTracksToOriginal(requireArguments())
        refresh()
    }

    private fun isAttending() = ScheduleUtil.isAttending(arguments)

    private fun showConflictDialog(conflicts: List<GuideEvent>, onConfirmed: () -> Unit) {
        val dialog = ScheduleConflictDialog(requireContext())
        dialog.setListener(object : ScheduleConflictDialog.Listener {
            override fun onPositive() {
                onConfirmed()
                dialog.dismiss()
            }

            override fun onNegative() {
                dialog.dismiss()
            }
        })
        dialog.setGuideEvents(conflicts)
        dialog.show()
    }

    private fun showReminderOrAdd(event: GuideEvent) {
        if (ScheduleUtil.isEventInPast(event)) {
            // A past session gets no reminder dialog and is added with 0 minutes.
            addWithReminder(event, 0)
        } else {
            // A negative choice from the dialog is clamped to 0 minutes.
            SetReminderDialog(requireContext(), event.userZonedStartTime.toDate(),
                SetReminderDialog.Listener { minutesBefore -> addWithReminder(event, maxOf(minutesBefore, 0)) }).show()
        }
    }

    private fun addWithReminder(event: GuideEvent, minutesBefore: Int) {
        ScheduleUtil.setAlarm(minutesBefore, event, GuideGuideProvider(guide!!), requireContext(), true)
        onScheduleChanged()
    }

    private fun onScheduleChanged() {
        // in My Schedule a day may have lost its last session
        if (isAttending()) {
            refresh()
        } else {
            // Outside My Schedule the days stay the same, so only the day pages are told to
            // refresh.
            ScheduleFragment.Refresh().post()
        }
    }

    /**
     * The pager shows every day from the guide's first to its last day with sessions; the days with sessions
     * matching the tracks and filter mode are the enabled ones.
     */
    private fun loadDates() {
        val context = requireContext()
        val guide = guide!!
        val zone = guide.summary.dateTimeZone
        val eventDao = guide.getDatabase(context).session.guideEventDao
        val myScheduleItemDao = GuidebookDatabase(context).newAppSession().myScheduleItemDao
        val tracks = ScheduleUtil.getTracks(arguments)

        val query = DatesWithEventsQuery(context, guide.guideId, ScheduleFragment.HOUR_OFFSET, tracks)
        // The enabled days depend on the mode and the selected tracks, and are sorted so the first
        // is the earliest.
        enabledDates = (if (isAttending()) {
            query.getAttending(eventDao, myScheduleItemDao, guide.guideId, true, zone)
        } else {
            query.getAllDatesWithTracks(eventDao, myScheduleItemDao, guide.guideId, true, zone)
        }).sorted()

        // The full span comes from the whole guide, with no tracks. The enabled days are added so
        // the span always covers them.
        val guideDates = DatesWithEventsQuery(context, guide.guideId, ScheduleFragment.HOUR_OFFSET, LongArray(0))
            .getAllDatesWithTracks(eventDao, myScheduleItemDao, guide.guideId, true, zone)
            .plus(enabledDates)
            .sorted()
        // With no session days at all, the pager still has one page: today.
        allDates = if (guideDates.isEmpty()) {
            listOf(LocalDate.now())
        } else {
            // Fills the gaps between the first and last day: session days on the 3rd and 5th of a
            // month give the 3rd, 4th and 5th.
            generateSequence(guideDates.first()) { it.plusDays(1) }.takeWhile { !it.isAfter(guideDates.last()) }.toList()
        }

        picker!!.setDates(enabledDates, allDates)

        filterButton!!.visibility = if (ScheduleUtil.enableScheduleFilter(context, requireArguments(), guide)) View.VISIBLE else View.GONE
        // The badge shows how many track ids are selected.
        filterButton!!.setFilterCount(ScheduleUtil.getTrackArray(arguments).size, false)
    }

    /**
     * allDates always has at least one day, so this never fails.
     */
    private fun firstDate(): LocalDate = enabledDates.firstOrNull() ?: allDates.first()

    private fun selectStartDate() {
        val activity = requireActivity()
        if (ScheduleUtil.hasStartDate(activity)) {
            val startDate = ScheduleUtil.getStartDate(activity)
            // A requested start date is used once, then cleared; if it isn't in the range, the
            // first day is used.
            ScheduleUtil.clearStartDate(activity)
            selectDate(if (allDates.contains(startDate)) startDate else firstDate())
        } else if (ScheduleUtil.isEventHappening(allDates, guide!!.summary.dateTimeZone)) {
            val today = allDates[ScheduleUtil.getNowPosition(allDates, guide!!.summary.dateTimeZone)]
            selectDate(today)
            Now.showNowTime(today)
        } else {
            selectDate(firstDate())
        }
    }

    private fun selectDate(date: LocalDate) {
        // The date must be in allDates; every caller picks it from there or checks it first.
        pager!!.setCurrentItem(allDates.indexOf(date), false)
        picker!!.setSelectedDate(date, false)
    }

    private fun showFilters() {
        val tracks = guide!!.getDatabase(requireContext()).session.guideTrackDao.loadAll()
        val selectedIds = ScheduleUtil.getTrackArray(arguments)
        // Opens the dialog with the tracks whose ids are in the arguments already checked.
        FilterBottomSheetDialog(requireContext(), tracks, tracks.filter { selectedIds.contains(it.id) }.toSet(), this).show()
    }

    private inner class DayPagerAdapter : FragmentStatePagerAdapter(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        override fun getCount(): Int = allDates.size

        override fun getItem(position: Int): Fragment {
            val date = allDates[position]
            // Each page gets its own copy of the arguments, so its date keys never reach the
            // container's bundle.
            val args = Bundle(requireArguments())
            args.putSerializable("date", date)
            args.putBoolean("isEnabledDate", enabledDates.contains(date))
            args.putBoolean("isMySchedule", isAttending())

            val fragment = ScheduleFragment()
            fragment.arguments = args
            return fragment
        }

        // days change with the filter, so pages are always made anew
        override fun getItemPosition(item: Any): Int = POSITION_NONE
    }
}
