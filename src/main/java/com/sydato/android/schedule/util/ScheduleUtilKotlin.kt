package com.sydato.android.schedule.util

import android.content.Context

import com.sydato.models.User
import com.sydato.persistence.AdHocScheduleItem
import com.sydato.persistence.AdHocScheduleItemDao
import com.sydato.persistence.GuidebookDatabase
import com.sydato.persistence.MeetingInvitation
import com.sydato.persistence.MeetingInvitationDao
import com.sydato.persistence.MeetingOrganizerDao
import com.sydato.persistence.util.GlobalsUtil

/**
 * Look-ups of ad-hoc schedule items (personal sessions and meetings) and of the current user's meeting
 * invitations in the app database.
 */
object ScheduleUtilKotlin {

    /**
     * The invitation status must equal this text exactly, with the same case.
     */
    private const val STATUS_PENDING = "Pending"

    /**
     * The item with this local id; a guide id of -1 matches any guide.
     */
    fun getAdHocScheduleItem(context: Context, guideId: Long, id: Long): AdHocScheduleItem? {
        val item = session(context).adHocScheduleItemDao.load(id)
        // A guide id of -1 skips the guide check; an item with a null guideId matches no other id.
        return if (item != null && (guideId == -1L || item.guideId?.toLong() == guideId)) item else null
    }

    /**
     * The item the server knows by this id (the id in meeting links).
     */
    fun getAdHocScheduleItemFromBuilderID(context: Context, guideId: Long, builderId: Long): AdHocScheduleItem? {
        return session(context).adHocScheduleItemDao.queryBuilder()
            .where(AdHocScheduleItemDao.Properties.BuilderId.eq(builderId), AdHocScheduleItemDao.Properties.GuideId.eq(guideId))
            .list()
            .firstOrNull()
    }

    /**
     * A null clientId returns null without a query; a null userId leaves the user out of the
     * match.
     */
    fun getAdHocScheduleItemWithClientId(context: Context, guideId: Int?, clientId: String?, userId: Int?): AdHocScheduleItem? {
        if (clientId == null) {
            return null
        }
        val query = session(context).adHocScheduleItemDao.queryBuilder()
            .where(AdHocScheduleItemDao.Properties.ClientId.eq(clientId), AdHocScheduleItemDao.Properties.GuideId.eq(guideId))
        if (userId != null) {
            // Another where clause is joined to the earlier ones with AND.
            query.where(AdHocScheduleItemDao.Properties.UserId.eq(userId))
        }
        return query.list().firstOrNull()
    }

    /**
     * The schedule item of the meeting that the invitation is for, the current user's own first.
     */
    fun getMyRelevantAdHocScheduleItem(context: Context, invitation: MeetingInvitation): AdHocScheduleItem? {
        val items = session(context).adHocScheduleItemDao.queryBuilder()
            .where(AdHocScheduleItemDao.Properties.MeetingId.eq(invitation.meetingId))
            .list()
        val userId = GlobalsUtil.CURRENT_USER?.id
        // Prefers the current user's row, else the first one. With no user signed in, a row with a
        // null userId is picked first.
        return items.firstOrNull { it.userId == userId } ?: items.firstOrNull()
    }

    /**
     * The current user's invitation to the item's meeting, if any.
     */
    fun getMyRelevantMeetingInvitation(context: Context, item: AdHocScheduleItem): MeetingInvitation? {
        val user = GlobalsUtil.CURRENT_USER
        // No query is run when no user is signed in or the item has no meeting.
        if (user == null || item.meetingId == null) {
            return null
        }
        return session(context).meetingInvitationDao.queryBuilder()
            .where(MeetingInvitationDao.Properties.MeetingId.eq(item.meetingId), MeetingInvitationDao.Properties.GuestId.eq(user.id))
            .list()
            .firstOrNull()
    }

    fun getMyRelevantPendingMeetingInvitation(context: Context, item: AdHocScheduleItem): MeetingInvitation? {
        // Any status other than Pending gives null.
        return getMyRelevantMeetingInvitation(context, item)?.takeIf { it.status == STATUS_PENDING }
    }

    /**
     * The organizer of the item's meeting, or null for a personal item.
     */
    fun getAdHocScheduleItemOwner(context: Context, item: AdHocScheduleItem?): User? {
        val meetingId = item?.meetingId ?: return null
        return session(context).meetingOrganizerDao.queryBuilder()
            .where(MeetingOrganizerDao.Properties.MeetingId.eq(meetingId))
            .list()
            .firstOrNull()
            ?.toUser()
    }

    /**
     * Whether the session is an ad-hoc item on the user's schedule, whose reminder is kept on the item itself.
     */
    fun shouldShowAdHocAlarm(context: Context, sessionId: Long, guideId: Int): Boolean {
        val item = getAdHocScheduleItem(context, guideId.toLong(), sessionId)
        // Hidden items give false; a null hidden flag counts as shown.
        return item != null && item.hidden != true
    }

    private fun session(context: Context) = GuidebookDatabase(context).newAppSession()
}
