/*
 * Shows one day's guide events in a RecyclerView, loads the rows in the background through
 * LoadItems, and lets the user add or remove events from their own schedule. init reads the
 * fragment arguments (enabled flag, date, tracks), builds an EventsForDateQuery and starts a load.
 * onItemsLoaded creates the adapter from the first non-empty result and refreshes it in place
 * after that. Reloads are triggered by EventBus events while the view exists and by the
 * "MY_SCHEDULE_ITEM" message listener while the fragment is resumed. The loadItems field is
 * non-null while a load is running, so loadEvents drops any request made during that time, and add
 * and remove actions are passed to the parent ScheduleContainerFragment.
 */
package com.sydato.android.schedule.fragment

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.Toast

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sydato.android.R
import com.sydato.android.app.activity.guide.details.session.CapacityRefreshEvent
import com.sydato.android.app.fragment.UnregisterDialog
import com.sydato.android.app.fragment.UnwaitlistDialog
import com.sydato.android.controller.Now
import com.sydato.android.model.ScheduleRowData
import com.sydato.android.network.EventsForDateQuery
import com.sydato.android.network.LoadItems
import com.sydato.android.schedule.eventlist.adapter.ScheduleAdapter
import com.sydato.android.schedule.eventlist.recycler.StickyRecyclerHeadersDecoration
import com.sydato.android.schedule.util.ScheduleUtil
import com.sydato.module_common.fragment.GuideFragment
import com.sydato.persistence.guide.GuideEvent
import com.sydato.persistence.guideset.guide.Guide
import com.sydato.sync.messaging.BroadcastMessageManager
import com.sydato.sync.messaging.MessageListener
import com.sydato.sync.messaging.MessageManager
import com.sydato.ui.component.SpaceAwareEmptyState
import com.sydato.util.eventbus.Event

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.joda.time.LocalDate

class ScheduleFragment : GuideFragment(), MessageListener, LoadItems.Listener,
    ScheduleAdapter.OnAddToMyScheduleListener {

    /**
     * Created on the first resume and reused after that; unregisterToMessageManager relies on
     * onResume having created it already.
     */
    private var messageManager: MessageManager? = null

    /**
     * Bus events this fragment handles: Refresh reloads the rows, NotifyDataSetChanged redraws the
     * adapter, and RefreshTracks merges new arguments and runs init again.
     */
    class Refresh : Event()
    class NotifyDataSetChanged : Event()
    class RefreshTracks(var arguments: Bundle) : Event()

    private var adapter: ScheduleAdapter? = null
    private var query: EventsForDateQuery? = null
    /**
     * Non-null only while a load is queued or running; onItemsLoaded sets it back to null, which
     * lets loadEvents start the next load.
     */
    private var loadItems: LoadItems? = null
    private var date: LocalDate? = null
    /**
     * Kept so showToastHelper does not show a second toast while the previous one is still
     * visible.
     */
    private var toast: Toast? = null

    companion object {
        /**
         * Passed unchanged to both EventsForDateQuery and LoadItems, so the query and the loader
         * use the same offset.
         */
        val HOUR_OFFSET = 4
    }

    /**
     * Looked up from the current view on each access, so it is null before onCreateView returns
     * and after the view is destroyed.
     */
    private val progressBar: ProgressBar?
        get() = view?.findViewById(R.id.progress)

    private val recyclerView: RecyclerView?
        get() = view?.findViewById(R.id.recycler)

    override fun onResume() {
        super.onResume()

        registerToMessageManager()
    }

    override fun onPause() {
        unregisterToMessageManager()

        super.onPause()
    }

    override fun onDestroy() {
        // Cancels a load that is still queued or running when the fragment is destroyed.
        if (loadItems != null) {
            loadItems?.cancel()
        }

        super.onDestroy()
    }

    /**
     * Adhoc rows are ignored, and rows the adapter does not allow show a toast instead. Otherwise
     * there are three cases: already added with registration required opens a confirmation dialog,
     * already added without registration is removed at once, and not yet added is added (its dates
     * are set from the guide's time zone first if registration is required).
     */
    override fun onAddToMySchedule(context: Context, position: Int) {
        val row = adapter!!.rowData[position] as ScheduleRowData

        if (row.isAdHocEvent) {
            //don't do add/remove for added adhoc events
            return
        }

        val guideEvent = row.guideEvent

        if (!adapter!!.isCheckItemAllowed(position)) {
            showToastHelper(position)
            return
        }

        val previouslyAdded = ScheduleUtil.isAddedToMySchedule(context, adapter!!.getItemId(position))
        val registrationRequired = adapter!!.getRegistrationRequired(position)
        if (previouslyAdded && registrationRequired) {
            showConfirmation(guideEvent)
        } else if (previouslyAdded) {
            removeFromSchedule(context, guideEvent)
        } else {
            if (registrationRequired) {
                guideEvent.initDates(guide!!.summary.dateTimeZone)
            }

            addToSchedule(guideEvent)
        }
    }

    private fun showConfirmation(event: GuideEvent) {
        // Waitlisted events get the unwaitlist dialog and all others get the unregister dialog; in
        // both, only the positive button removes the event.
        if (ScheduleUtil.isOnWaitlist(context, event.id!!)) {
            UnwaitlistDialog.create(context,
                object : UnwaitlistDialog.Listener {
                    override fun onNegative(dialog: DialogInterface) {
                        dialog.dismiss()
                    }

                    override fun onPositive(dialog: DialogInterface) {
                        removeFromSchedule(context!!, event)
                        dialog.dismiss()
                    }
                }).show()
        } else {
            UnregisterDialog.create(context,
                object : UnregisterDialog.Listener {
                    override fun onNegative(dialog: DialogInterface) {
                        dialog.dismiss()
                    }

                    override fun onPositive(dialog: DialogInterface) {
                        removeFromSchedule(context!!, event)
                        dialog.dismiss()
                    }
                }).show()
        }
    }

    private fun showToastHelper(position: Int) {
        // Builds a new toast only when there is none yet or the last one is no longer shown, so
        // fast repeated taps do not stack toasts.
        if (toast == null || toast!!.view?.isShown != true) {
            val toastMessage = adapter!!.getItemClickToastMessage(position)
            // A resource id of 0 means the adapter has no message for this row, so nothing is
            // shown.
            if (toastMessage == 0) {
                return
            }

            toast = Toast.makeText(context, context!!.getString(toastMessage), Toast.LENGTH_SHORT)
            toast!!.show()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // Registered here and unregistered in onDestroyView, so bus events are handled only while
        // the view exists.
        EventBus.getDefault().register(this)

        val v = inflater.inflate(R.layout.schedule_list_fragment, container, false)
        // My-schedule lists get extra bottom padding with clipToPadding turned off, so the last
        // rows can scroll into the padded area instead of being cut off.
        if (isMySchedule) {
            // the fragment's view is not attached yet, so look the list up in the inflated layout
            val list = v.findViewById<RecyclerView>(R.id.recycler)
            list?.setPadding(
                0,
                0,
                0,
                resources.getDimensionPixelSize(R.dimen.schedule_list_bottom_padding)
            )
            list?.clipToPadding = false
        }
        return v
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)

        super.onDestroyView()
    }

    private fun isEnabled(): Boolean {
        return arguments!!.getBoolean("isEnabledDate", false)
    }

    private val isMySchedule: Boolean
        get() = arguments!!.getBoolean("isMySchedule", false)

    private fun isAttending(): Boolean {
        return ScheduleUtil.isAttending(arguments)
    }

    /**
     * Also called again from the RefreshTracks handler. A disabled date shows only the empty state
     * and loads nothing. An enabled date rebuilds the query and shows the spinner only on the
     * first load; when an adapter already exists, the current list stays visible while it reloads.
     */
    override fun init(guide: Guide) {
        super.init(guide)

        requireView().findViewById<SpaceAwareEmptyState>(R.id.emptyState).setTitle(
            getString(
                R.string.SCHEDULE_NO_EVENTS
            )
        )

        refreshEmptyState(!isEnabled())
        if (isEnabled()) {
            // When isEnabledDate is true, the "date" argument must hold a LocalDate, otherwise
            // this cast throws.
            date = arguments!!.getSerializable("date") as LocalDate

            query = initQuery(date!!)
            if (adapter == null) {
                showLoading(true, null)
            } else {
                showLoading(false, date!!)
            }
            loadEvents()
        }
    }

    override fun onMessage() {
        loadEvents()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: Refresh) {
        loadEvents()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NotifyDataSetChanged) {
        adapter?.notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: Now.ShowNowTime) {
        // Scrolls to the current time only if Now reports it as pending for this page's date.
        if (Now.isNowTimePending(date)) {
            showNowTime()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CapacityRefreshEvent) {
        adapter?.refreshItem(event.guideEvent)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RefreshTracks) {
        // Merges the new track arguments over the existing ones; init then builds the query from
        // the merged set and reloads.
        arguments!!.putAll(event.arguments)
        init(guide!!)
    }

    /**
     * Results are used only when they are non-null and the fragment still has a context and a
     * view. loadItems is cleared in every case. An empty list shows the empty state; the first
     * non-empty list creates the adapter and hides the spinner; later lists refresh the adapter
     * and hide the empty state.
     */
    override fun onItemsLoaded(items: List<ScheduleRowData>?) {
        if (items != null && context != null && view != null) {
            if (items.isEmpty()) {
                refreshEmptyState(true)
            } else {
                if (adapter == null) {
                    initAdapter(items)
                    showLoading(false, date)
                } else {
                    adapter?.refresh(items)
                    hideEmptyState()
                }
            }
        }
        loadItems = null
    }

    override fun guideFragmentHasOptionsMenu() = false

    override fun elevateToolbar() = false

    private fun loadEvents() {
        // Does nothing when detached, when a load is already in flight, or when the date is
        // disabled; a request made during a load is dropped, not queued.
        if (activity != null && loadItems == null && isEnabled()) {
            loadItems = getLoadItems()
            loadItems!!.queueSerial()
        }
    }

    private fun registerToMessageManager() {
        if (messageManager == null) {
            messageManager = BroadcastMessageManager(context)
        }

        messageManager!!.registerListener("MY_SCHEDULE_ITEM", this)
    }

    private fun unregisterToMessageManager() {
        messageManager!!.unregisterListener("MY_SCHEDULE_ITEM", this)
    }

    /**
     * Needs the parent fragment to be a ScheduleContainerFragment; if there is no parent, the !!
     * throws.
     */
    private fun addToSchedule(event: GuideEvent) {
        (parentFragment as ScheduleContainerFragment?)!!.addToSchedule(event)
    }

    private fun removeFromSchedule(context: Context, event: GuideEvent) {
        (parentFragment as ScheduleContainerFragment?)!!.removeSchedule(context, event)
    }

    /**
     * Tracks are read from the current arguments, so tracks merged in by RefreshTracks take effect
     * on the next init.
     */
    private fun initQuery(date: LocalDate): EventsForDateQuery {
        return EventsForDateQuery(
            date, HOUR_OFFSET, guide!!.guideId, ScheduleUtil.getTracks(arguments),
            guide!!.summary.dateTimeZone
        )
    }

    /**
     * Runs only for the first non-empty result. Setting the listener sends taps to
     * onAddToMySchedule, and the sticky header decoration uses the same adapter.
     */
    private fun initAdapter(items: List<ScheduleRowData>) {
        adapter = ScheduleAdapter(context!!, guide!!.summary.dateTimeZone, isMySchedule, items)

        adapter!!.listener = this

        recyclerView?.adapter = adapter
        val layoutManager = LinearLayoutManager(context)
        recyclerView?.layoutManager = layoutManager
        recyclerView?.addItemDecoration(StickyRecyclerHeadersDecoration(adapter!!))
        recyclerView?.smoothScrollToPosition(0)
    }

    private fun getLoadItems(): LoadItems {
        // isAttending picks the attending loader or the load-all loader, with identical arguments.
        // The last argument is the negated "isScheduleTrack" flag, so a missing flag becomes true.
        return if (isAttending()) {
            LoadItems.getLoadAttending(
                query,
                date,
                HOUR_OFFSET,
                guide,
                activity!!.applicationContext,
                this,
                !arguments!!.getBoolean("isScheduleTrack")
            )
        } else {
            LoadItems.getLoadAll(
                query,
                date,
                HOUR_OFFSET,
                guide,
                activity!!.applicationContext,
                this,
                !arguments!!.getBoolean("isScheduleTrack")
            )
        }
    }

    private fun showNowTime() {
        if (adapter == null) {
            return
        }

        val nowPosition = adapter!!.nowPosition
        // A position of 0 or less is ignored; only a positive one scrolls and tells Now the time
        // was shown.
        if (nowPosition > 0) {
            recyclerView?.scrollToPosition(nowPosition)
            Now.onNowTimeShown()
        }
    }

    /**
     * Switches between the empty scroll view and the list.
     */
    private fun refreshEmptyState(showEmpty: Boolean) {
        requireView().findViewById<NestedScrollView>(R.id.emptyScroll).visibility = if (showEmpty) View.VISIBLE else View.GONE
        recyclerView?.visibility = if (showEmpty) View.GONE else View.VISIBLE
        progressBar?.visibility = if (showEmpty) View.GONE else View.VISIBLE
    }

    /**
     * Used after an in-place refresh; leaves the progress bar's visibility unchanged.
     */
    private fun hideEmptyState() {
        recyclerView?.visibility = View.VISIBLE
        requireView().findViewById<NestedScrollView>(R.id.emptyScroll).visibility = View.GONE
    }

    private fun showLoading(isLoading: Boolean, date: LocalDate?) {
        progressBar?.visibility = if (isLoading) View.VISIBLE else View.GONE
        recyclerView?.visibility = if (isLoading) View.GONE else View.VISIBLE

        // Only when loading has finished does it check whether the now-time scroll is still
        // pending for the given date.
        if (!isLoading && Now.isNowTimePending(date)) {
            showNowTime()
        }
    }
}
