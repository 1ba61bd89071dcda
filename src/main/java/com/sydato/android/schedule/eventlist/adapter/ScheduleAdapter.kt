/*
 * Binds a list of ScheduleRowData rows into a RecyclerView whose consecutive rows with the same
 * headerId share one sticky section header. onBindViewHolder fills each row's times, title, track
 * circles, divider and invitation styling. It then calls helpers that wire the row click to the
 * event details screen and the action button click to the external listener, set the button's
 * visibility and opacity, and write accessibility descriptions. Every lookup indexes into rowData:
 * refresh replaces the whole list and refreshItem swaps one row's guideEvent in place.
 * nowPositionCalculator receives the list given to the constructor, and refresh does not pass it
 * the new list.
 */
package com.sydato.android.schedule.eventlist.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView

import com.sydato.android.R
import com.sydato.android.model.ScheduleRowData
import com.sydato.android.schedule.details.EventDetailsActivity
import com.sydato.android.view.TrackColorCircles
import com.sydato.android.schedule.util.ScheduleUtil
import com.sydato.android.util.NowPositionCalculator
import com.sydato.android.view.SessionAlertButton
import com.sydato.persistence.guide.GuideEvent
import com.sydato.persistence.util.GlobalsUtil
import com.sydato.ui.component.Keyline
import com.sydato.ui.util.AppThemeUtil
import com.sydato.ui.util.ColorUtil
import com.sydato.ui.util.DrawableUtil
import com.sydato.util.DateUtil

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter

import java.util.Date

import org.joda.time.DateTimeZone

/**
 * Item ids come from eventId and stable ids are enabled, so RecyclerView matches rows across
 * refreshes by eventId, and two rows with the same eventId would share one id.
 */
class ScheduleAdapter(
    context: Context,
    dateTimeZone: DateTimeZone,
    private var isMySchedule: Boolean,
    var rowData: List<ScheduleRowData>,
) : RecyclerView.Adapter<ScheduleAdapter.ViewHolder>(),
    StickyRecyclerHeadersAdapter<ScheduleAdapter.ViewHolder> {

    /**
     * Called when a row's action button is tapped; position is the row's index in rowData at tap
     * time, not at bind time.
     */
    interface OnAddToMyScheduleListener {
        fun onAddToMySchedule(context: Context, position: Int)
    }

    /**
     * The same holder type serves headers and rows and caches no child views, so every bind looks
     * its views up with findViewById.
     */
    inner class ViewHolder(var view: View) : RecyclerView.ViewHolder(view)

    var listener: OnAddToMyScheduleListener? = null
    var context: Context = context
    /**
     * Built once from the constructor context, so assigning a new value to context later does not
     * change which context inflates views.
     */
    private val inflater = LayoutInflater.from(this.context)
    private val nowPositionCalculator: NowPositionCalculator

    init {
        this.setHasStableIds(true)
        this.nowPositionCalculator = NowPositionCalculator(rowData, dateTimeZone)
    }

    /**
     * The sticky header library draws one header over each run of adjacent positions with equal
     * ids; onBindViewHolder also uses it to detect a section's last row.
     */
    override fun getHeaderId(position: Int): Long = rowData[position].headerId

    override fun onCreateHeaderViewHolder(parent: ViewGroup?): ViewHolder {
        val view = inflater.inflate(R.layout.schedule_list_header, parent, false)
        return ViewHolder(view)
    }

    /**
     * Header text is split on commas: "A,B,C" puts "AB" (joined with no separator) in extraTitle
     * and "C" in sectionDivider, "A,B" gives "A" and "B", and text with no comma hides extraTitle;
     * parts after the third are dropped.
     */
    override fun onBindHeaderViewHolder(holder: ViewHolder?, position: Int) {
        val headerText = rowData[position].headerTextString
        val view = holder!!.itemView

        val headerBackground = AppThemeUtil.getColor(context, R.color.list_header_bgd)
        // The divider colour is derived from the themed header background by a 0.02 adjustment, so
        // it follows the theme instead of a fixed colour.
        val dividerBackground = ColorUtil.lightenOrDarkenColorByAmount(headerBackground, 0.02f, true)
        (view.findViewById(R.id.sectionDivider) as TextView).setBackgroundColor(dividerBackground)

        // If single header text passed, just show it and return
        if (TextUtils.isEmpty(headerText) || !headerText.contains(",") || headerText.split(",").size <= 1) {
            (view.findViewById(R.id.extraTitle) as TextView).visibility = View.GONE
            // An empty header leaves whatever text the recycled divider view already holds.
            if (headerText.isNotEmpty()) {
                (view.findViewById(R.id.sectionDivider) as TextView).text = headerText
            }
            return
        }

        // Otherwise split the text and populate the two header title views
        val texts = headerText.split(",")
        // Only the first part goes in here unconditionally; the second is added below only when a
        // third part exists.
        val eventYearDate = StringBuilder()
        eventYearDate.append(texts[0])

        // With three or more parts the first two go to the extra title and the third to the divider,
        // otherwise the first part goes to the extra title and the second to the divider
        (view.findViewById(R.id.extraTitle) as TextView).apply {
            if (texts.size > 2) {
                eventYearDate.append(texts[1])
            }
            text = eventYearDate
        }
        (view.findViewById(R.id.extraTitle) as TextView).visibility = View.VISIBLE

        (view.findViewById<TextView>(R.id.sectionDivider)).text = if (texts.size > 2) texts[2] else texts[1]
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = inflater.inflate(R.layout.schedule_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = rowData.size

    override fun getItemId(position: Int): Long = rowData[position].eventId

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val rowItem = rowData[position]

        val endTimeEmpty = TextUtils.isEmpty(rowItem.eventEndTimeString)
        // True on the last row overall or when the next row starts a new section; the
        // short-circuit keeps getHeaderId(position + 1) from reading past the end on the last row.
        val showDivider = position == rowData.size - 1 || getHeaderId(position) != getHeaderId(position + 1)

        // Circles show whenever a colour list exists, except for ad-hoc events whose list is
        // empty; a non-ad-hoc event with an empty list still shows them.
        val showTrackCircles = rowItem.trackColorsList != null &&
                !(rowItem.trackColorsList.size == 0 && rowItem.isAdHocEvent)

        val view = viewHolder.itemView

        (view.findViewById<TextView>(R.id.eventTitle)).text = rowItem.eventTitleString
        (view.findViewById<TextView>(R.id.eventStartTime)).text = rowItem.eventStartTimeString

        view.findViewById<Keyline>(R.id.divider).apply {
            // The Keyline is hidden on each section's last row and shown between rows inside one
            // section.
            visibility = if (showDivider) View.GONE else View.VISIBLE
        }

        if (endTimeEmpty) {
            (view.findViewById<TextView>(R.id.eventEndTime))?.visibility = View.GONE
        } else {
            (view.findViewById<TextView>(R.id.eventEndTime)).text = rowItem.eventEndTimeString
            (view.findViewById<TextView>(R.id.eventEndTime)).visibility = View.VISIBLE
        }

        (view.findViewById<TrackColorCircles>(R.id.tracks_view)).let { tracksView ->
            if (showTrackCircles) {
                tracksView.setColors(rowItem.trackColorsList)
                (view.findViewById<LinearLayout>(R.id.tracksContainer)).visibility = View.VISIBLE
                // The else branch hides only tracksView and leaves tracksContainer's visibility as
                // the recycled view had it.
                tracksView.visibility = View.VISIBLE
            } else {
                tracksView.visibility = View.GONE
            }
        }

        ScheduleDetailsView(view).setDetails(context, rowItem, true)

        val gutterShadeColor = AppThemeUtil.getColor(context, R.color.row_bgd)
        // The gutter tint is the themed row background adjusted by 0.04 and then made 30% opaque.
        val lighterGutterShade = ColorUtil.lightenOrDarkenColorByAmount(gutterShadeColor, 0.04f, true)
        val alphaGutterShade   = ColorUtil.adjustAlpha(lighterGutterShade, 0.3f) // 70% transparent == 30% opaque

        (view.findViewById<LinearLayout>(R.id.gutterShade)).setBackgroundColor(alphaGutterShade)

        (view.findViewById<TextView>(R.id.meetingInviteTitle)).visibility = if (rowItem.isMeetingInvitation) View.VISIBLE else View.GONE
        // Invitations get a tinted diagonal-stripe background and the invite footer; the else
        // branch resets both because recycled views keep the previous row's styling.
        if (rowItem.isMeetingInvitation) {
            val invitedBackgroundColor = AppThemeUtil.getColor(context, R.color.row_bgd)
            val invitedBackgroundTint = ColorUtil.lightenOrDarkenColorByAmount(invitedBackgroundColor, 0.05f, true)
            val invitedBackground = context.getDrawable(R.drawable.diagonal_stripe_background)
            view.background = invitedBackground.let { DrawableUtil.tint(it, invitedBackgroundTint) }

            (view.findViewById<MeetingInviteFooterView>(R.id.outboundActionMeetingInviteView)).apply {
                this.visibility = View.VISIBLE
                this.bindInvite(rowItem.meetingInvitation, rowItem.adHocScheduleItem)
            }
        } else {
            view.setBackgroundColor(AppThemeUtil.getColor(context, R.color.transparent))
            (view.findViewById<MeetingInviteFooterView>(R.id.outboundActionMeetingInviteView)).visibility = View.GONE
        }

        // Listeners are set on every bind because a recycled view would otherwise keep handlers
        // holding the previous row's data.
        setItemClickListener(view, rowItem)
        setActionClickListener(view, rowItem)
        setActionVisibility(view, rowItem)
        setSessionItemContentDescription(view, rowItem, position)
    }

    /**
     * Opens the details screen for this row's guideId, eventId and ad-hoc flag, started from the
     * tapped view's context.
     */
    private fun setItemClickListener(view: View, rowItem: ScheduleRowData) {
        val rowLayout = view.findViewById<RelativeLayout>(R.id.schedule_item_row)
        rowLayout.setOnClickListener{ v ->
            EventDetailsActivity.getIntent(
                v.context, rowItem.guideId, rowItem.eventId, rowItem.isAdHocEvent)
                .apply { v.context.startActivity(this) }
        }
    }

    private fun setActionClickListener(view: View, rowItem: ScheduleRowData) {
        val actionView = view.findViewById<SessionAlertButton>(R.id.myAlertImage)
        // The index comes from indexOf at tap time, which compares rows with equals and yields -1
        // if the row is no longer in rowData.
        actionView.setOnClickListener { v ->
            listener?.onAddToMySchedule(v.context, rowData.indexOf(rowItem))
        }
    }

    /**
     * Returns the TODAY string for today's date, otherwise the ON string followed by the localized
     * date.
     */
    private fun getContentDescriptionDayString(day: Date): String {
        if (DateUtil.isToday(day)) {
            return context.getString(R.string.TODAY)
        }

        val dateString = DateUtil.getLocalizedDateString(context, day)
        return "${context.getString(R.string.ON)} $dateString"
    }

    /**
     * The first matching branch wins: all-day, last day of a multi-day event, no end date, start
     * and end on the same day, then the general multi-day form with both dates and times.
     */
    private fun setSessionItemContentDescription(view: View, item: ScheduleRowData, position: Int) {
        val descriptionResource: Int
        val description: String
        when {
            item.allDay -> {
                descriptionResource = R.string.EVENT_MULTI_DAY_ALL_DAY
                description  = context.getString(descriptionResource, item.eventTitleString)
            }
            item.lastDayOfMultiDay -> {
                descriptionResource = R.string.EVENT_MULTI_DAY_LAST_DAY
                description  = context.getString(descriptionResource,
                    item.eventTitleString,
                    getContentDescriptionDayString(item.endDate),
                    DateUtil.getLocalizedTimeString(context, item.endDate))
            }
            item.endDate == null -> {
                descriptionResource = R.string.EVENT_SINGLE_DAY_NO_END_TIME
                description  = context.getString(descriptionResource,
                    item.eventTitleString,
                    getContentDescriptionDayString(item.startDate),
                    DateUtil.getLocalizedTimeString(context, item.startDate))
            }
            (item.startDate.let { DateUtil.isSameDay(it, item.endDate) }) -> {
                descriptionResource = R.string.EVENT_SINGLE_DAY
                description  = context.getString(descriptionResource,
                    item.eventTitleString,
                    getContentDescriptionDayString(item.startDate),
                    DateUtil.getLocalizedTimeString(context, item.startDate),
                    DateUtil.getLocalizedTimeString(context, item.endDate))
            }
            else -> {
                descriptionResource = R.string.EVENT_MULTI_DAY_DEFAULT
                description  = context.getString(descriptionResource,
                    item.eventTitleString,
                    getContentDescriptionDayString(item.startDate),
                    DateUtil.getLocalizedTimeString(context, item.startDate),
                    DateUtil.getLocalizedDateString(context, item.endDate),
                    DateUtil.getLocalizedTimeString(context, item.endDate))
            }
        }

        // A non-empty location is appended as a separate EVENT_AT phrase after the time
        // description.
        view.contentDescription = when {
            TextUtils.isEmpty(item.locationText) -> description
            else -> description + " " + context.getString(R.string.EVENT_AT, item.locationText)
        }

        // The action button's description is set here too, so it is refreshed on every bind.
        setActionContentDescription(view, item, position)
    }

    /**
     * The checks run in order: ad-hoc events and invitations always show a fully opaque button;
     * preset schedules and rows with allowAdd false hide it; other rows depend on registration
     * data.
     */
    private fun setActionVisibility(view: View, rowItem: ScheduleRowData) {
        // Show action for adhoc and meeting invites
        if (rowItem.isAdHocEvent || rowItem.isMeetingInvitation) {
            (view.findViewById<SessionAlertButton>(R.id.myAlertImage)).apply {
                visibility = View.VISIBLE
                alpha = 1f
            }
            return
        }

        // Hide action for preset schedules and rows that don't allow adding
        if (rowItem.isPresetSchedule || !rowItem.allowAdd) {
            (view.findViewById<SessionAlertButton>(R.id.myAlertImage)).visibility = View.GONE
            return
        }

        val data = rowItem.eventLimitedData
        // True when there is no data, no registration time, or the registration time is not after
        // now.
        val registrationHasStartedOrNoReg = data?.eventRegistrationTime == null || !data.eventRegistrationTime.isAfterNow

        // Show add button unless registration hasn't opened yet, or the event is full and the user isn't registered
        val hideAction = when {
            !registrationHasStartedOrNoReg -> true
            data == null -> false
            // A full event that requires registration and has no wait list hides the button only
            // when the user is not already registered for it.
            data.registrationRequired && data.isEventFull && !data.waitList -> {
                !ScheduleUtil.isRegistered(view.findViewById<RelativeLayout>(R.id.schedule_item_row).context, rowItem.eventId)
            }
            else -> false
        }

        val actionButton = view.findViewById<SessionAlertButton>(R.id.myAlertImage)
        actionButton.visibility = if (hideAction) View.GONE else View.VISIBLE

        val alpha = when {
            // Because && binds tighter than ||, the button is dimmed to half opacity when data is
            // null or when registration is required but canRegister is false.
            data == null || !data.canRegister && data.registrationRequired -> 0.5f
            else -> 1.0f
        }
        actionButton.alpha = alpha
    }

    private fun setActionContentDescription(view: View, item: ScheduleRowData, position: Int) {
        // Membership is checked by the row's eventId, so the description says remove for events
        // already in the user's schedule and add otherwise.
        val descriptionResource = if (ScheduleUtil.isAddedToMySchedule(context, getItemId(position))) {
            R.string.SCHEDULE_REMOVE_BUTTON_CONTENT_DESCRIPTION
        } else {
            R.string.SCHEDULE_ADD_BUTTON_CONTENT_DESCRIPTION
        }

        (view.findViewById<SessionAlertButton>(R.id.myAlertImage))?.let{ actionView ->
            actionView.contentDescription = context.resources.getString(descriptionResource, item.eventTitleString)
        }
    }

    /**
     * Returns a string resource id, or 0 for no message; the only message is asking anonymous
     * users to sign in for registration-required sessions.
     */
    @StringRes fun getItemClickToastMessage(position: Int): Int {
        if (!rowData[position].allowAdd) {
            return 0
        }
        val eventLimitedData = rowData[position].eventLimitedData
        // No current user counts as browsing the guide anonymously.
        val isInAnonymousGuide = GlobalsUtil.CURRENT_USER == null
        when {
            eventLimitedData.registrationRequired && isInAnonymousGuide -> return R.string.SIGN_IN_TO_ADD_SESSION
        }
        return 0
    }

    /**
     * Recomputed on every read, with nothing cached between calls.
     */
    val nowPosition: Int
        get() = nowPositionCalculator.calculate()

    /**
     * Replaces the list and redraws every row and header, since nothing tells RecyclerView which
     * rows changed.
     */
    fun refresh(rowData: List<ScheduleRowData>) {
        this.rowData = rowData
        notifyDataSetChanged()
    }

    /**
     * Uses the same checks as getItemClickToastMessage, except that a row with allowAdd false is
     * refused without any message.
     */
    fun isCheckItemAllowed(position: Int) : Boolean {
        if (!rowData[position].allowAdd) {
            return false
        }
        val eventLimitedData = rowData[position].eventLimitedData
        val isInAnonymousGuide = GlobalsUtil.CURRENT_USER == null

        if ((eventLimitedData.registrationRequired && isInAnonymousGuide)) {
            return false
        }
        return true
    }

    fun getRegistrationRequired(position: Int): Boolean {
        return rowData[position].eventLimitedData.registrationRequired
    }

    /**
     * Mutates the matching row object in place and redraws only that position; an event not in the
     * list is ignored.
     */
    fun refreshItem(event: GuideEvent) {
        val itemIndex = findIndexOfGuideEvent(event)
        if (itemIndex == -1) return
        rowData[itemIndex].guideEvent = event
        notifyItemChanged(itemIndex)
    }

    /**
     * Linear scan that returns the first row whose guideEvent id matches, or -1 when none does.
     */
    private fun findIndexOfGuideEvent(event: GuideEvent): Int {
        var i = 0
        while (i < rowData.size) {
            if (rowData[i].guideEvent.id == event.id) {
                return i
            }
            i++
        }
        return -1
    }
}
