/*
 * Picks the other participant of a connection relative to GlobalsUtil.CURRENT_USER, and returns
 * null when that is unset.
 */
package com.sydato.attendees.util;

import androidx.annotation.Nullable;

import com.sydato.models.Attendee;
import com.sydato.models.Connection;
import com.sydato.models.User;
import com.sydato.models.util.AbstractConnectionUserFactory;
import com.sydato.persistence.util.GlobalsUtil;

public class ConnectionUserFactory extends AbstractConnectionUserFactory {

    @Nullable
    @Override
    public Attendee getConnectionUser(Connection connection) {
        User currentUser = GlobalsUtil.CURRENT_USER;
        if (currentUser != null) {
            // If the current user equals user1 the result is user2; in every other case, a match
            // on neither side included, user1 is returned.
            return currentUser.equals(connection.getUser1()) ?
                   connection.getUser2() :
                   connection.getUser1();
        }
        return null;
    }

}
