/*
 * Adapts the shared attendees list for a profile's connections. setAllItems rebuilds the dataset
 * from incoming invitations followed by connections, hands a copy to setItems and then signals
 * completion. The other overrides set the empty view, require at least one incoming request and
 * hide the keyline for view type 3.
 */
package com.sydato.attendees;

import android.content.Context;
import android.view.View;

import androidx.annotation.LayoutRes;

import com.sydato.models.Attendee;
import com.sydato.models.Connection;
import com.sydato.models.Invitation;

import java.util.ArrayList;
import java.util.List;

/**
 * Use this when showing connections within a profile.
 * This shows incoming requests but not outgoing or pending requests.
 */
public class UserProfileConnectionsAdapter extends AttendeesAdapter {
    public UserProfileConnectionsAdapter(Context context,
                                         View.OnClickListener connectionButtonListener) {
        super(context, connectionButtonListener, true, true, "profile_connections_list");
    }

    @Override
    public List<AttendeeAdapterItem> getAllItems() {
        // Returns a copy, so callers cannot change items; a null or empty list gives null, not an
        // empty list.
        if (items != null && !items.isEmpty()) {
            return new ArrayList<>(items);
        } else {
            return null;
        }
    }

    @Override
    public int getMinIncomingRequests() {
        return 1;
    }

    @Override
    @LayoutRes
    protected int getEmptyViewLayoutResource() {
        return R.layout.view_empty_connections_user_profile;
    }

    @Override
    protected boolean shouldShowRowKeyline(int position) {
        if (getItemViewType(position) == 3) {
            return false;
        }

        return super.shouldShowRowKeyline(position);
    }

    public void setAllItems(List<Attendee> invitationAttendees,
                            List<Connection> connections,
                            List<Invitation> invitations) {

        // The dataset is cleared first so that a repeat call replaces, rather than appends to, the
        // previous rows. Incoming requests are added before connections, which fixes their order
        // in the list.
        dataset.clear();
        addIncomingRequests(invitations, true, false);
        addConnections(connections);
        setItems(new ArrayList<>(dataset));
        onFinishedSettingAllItems();
    }
}
