/*
 * Keeps the stored invitations of each meeting equal to the latest server list. The list overload
 * groups invitations by meeting id and hands each group to the per-meeting overload. That overload
 * deletes rows missing from the new list, then inserts or replaces the rest. The other two helpers
 * turn invitation lists into guest ids and parse JSON arrays of invitations.
 */
package com.sydato.android.schedule.adhoc.util

import android.content.Context

import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.sydato.android.parsing.MeetingInvitationDeserializer
import com.sydato.persistence.GuidebookDatabase
import com.sydato.persistence.MeetingInvitation
import com.sydato.persistence.MeetingInvitationDao.Properties

/**
 * Meeting invitations as the server sends them, kept in the app database per meeting.
 */
class MeetingInvitationUtil {

    companion object {

        /**
         * Stores the invitations, and drops the ones of their meetings that are no longer in the list.
         */
        fun saveMeetingInvitationsAndClear(context: Context, invitations: List<MeetingInvitation>) {
            // Invitations with a null meeting id are skipped, and meetings absent from the list
            // keep their stored rows.
            invitations.groupBy { it.meetingId }.forEach { (meetingId, list) ->
                if (meetingId != null) {
                    saveMeetingInvitationsAndClear(context, meetingId, list)
                }
            }
        }

        fun saveMeetingInvitationsAndClear(context: Context, meetingId: Int, invitations: List<MeetingInvitation>?) {
            val dao = GuidebookDatabase(context).newAppSession().meetingInvitationDao
            // A null list counts as empty, so every stored invitation of that meeting is deleted.
            // With stored ids {1, 2, 3} and new ids {2, 4}, rows 1 and 3 are deleted and 2 and 4
            // are written.
            val kept = invitations.orEmpty().map { it.id }.toSet()
            dao.queryBuilder().where(Properties.MeetingId.eq(meetingId)).list()
                .filter { !kept.contains(it.id) }
                .forEach { dao.delete(it) }
            invitations.orEmpty().forEach {
                // The meeting id is stamped onto each invitation, so rows follow the meeting they
                // were saved under.
                it.meetingId = meetingId
                dao.insertOrReplace(it)
            }
        }

        fun guestIdsFromMeetingInvitations(invitations: List<MeetingInvitation>): LongArray {
            // Invitations without a guest id are dropped; the rest are widened to long.
            return invitations.mapNotNull { it.guestId?.toLong() }.toLongArray()
        }

        fun deserializeInvitationList(jsonArray: JsonArray, context: JsonDeserializationContext): List<MeetingInvitation> {
            val deserializer = MeetingInvitationDeserializer()
            // Every element goes through the same deserializer and context, in array order.
            return jsonArray.map { deserializer.deserialize(it, MeetingInvitation::class.java, context) }
        }
    }
}
