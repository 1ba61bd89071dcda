package com.sydato.attendees.util;

import android.text.TextUtils;

import com.sydato.models.Attendee;
import com.sydato.models.Connection;
import com.sydato.models.Invitation;
import com.sydato.models.User;

import java.util.List;

/**
 * Utility class for helping with networking data
 */

public class NetworkingUtil {

    /**
     * Retrieves the user object from a connection object
     * @param connections set of connections
     * @param legacyUserId legacy user id of the user to retrieve from connections
     * @return User from connection
     */
    public static User getConnectionUser(List<Connection> connections, String legacyUserId) {
        // Returns the connection partner whose legacy id matches. The first match in list order
        // wins.
        ConnectionUserFactory userFactory = new ConnectionUserFactory();
        // An empty id or a null or empty list returns null straight away.
        if (!TextUtils.isEmpty(legacyUserId) && connections != null && !connections.isEmpty()) {
            for (Connection connection : connections) {
                // Connections whose other side cannot be resolved are skipped. With no current
                // user, every connection is skipped and the result is null.
                if (connection != null && userFactory.getConnectionUser(connection) != null) {
                    Attendee user = userFactory.getConnectionUser(connection);
                    // Users without a legacy id never match.
                    if (!TextUtils.isEmpty(user.getLegacyUserId()) && legacyUserId.equals(user.getLegacyUserId())) {
                        return user;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Retrieves the user data from a set of invitations from a given userId
     * @param invitations Iterable set of invitations
     * @param legacyUserId legacyUserId to filter by
     * @return returns the User if found
     */
    public static User getInvitationUser(List<Invitation> invitations, String legacyUserId) {
        if (!TextUtils.isEmpty(legacyUserId) && invitations != null && !invitations.isEmpty()) {
            // The first invitation in list order with a match wins. Within one invitation, the
            // invitee is checked before the inviter.
            for (Invitation invitation : invitations) {
                if (invitation != null) {
                    Attendee invitee = invitation.getInvitee();
                    if (invitee != null && !TextUtils.isEmpty(invitee.getLegacyUserId()) && invitee.getLegacyUserId()
                        .equals(legacyUserId)) {
                        return invitee;
                    }

                    Attendee inviter = invitation.getInviter();
                    if (inviter != null && !TextUtils.isEmpty(inviter.getLegacyUserId()) && inviter.getLegacyUserId()
                        .equals(legacyUserId)) {
                        return inviter;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Retrieve the instance of an attendee from a set of attendees.
     * @param attendees attendees to check against.
     * @param user user to match
     * @return returns the matching user or null if not found
     */
    public static User getMatchingAttendee(List<Attendee> attendees, User user) {
        // Matches by equals() but returns the list's own instance rather than the argument. The
        // first equal entry wins.
        if (user != null && attendees != null && !attendees.isEmpty()) {
            for (User attendee : attendees) {
                if (attendee != null && attendee.equals(user)) {
                    return attendee;
                }
            }
        }
        return null;
    }

}
