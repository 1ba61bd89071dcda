/*
 * A user row that inflates the layout with action controls and, after the base binding, passes the
 * connection method given at construction to that view.
 */
package com.sydato.attendees;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sydato.models.User;

public class ViewHolderAttendee extends ViewHolderUser {

    private String connectionMethod;

    public ViewHolderAttendee(ViewGroup parent, String connectionMethod) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_attendee_item_with_actions, parent, false));
        this.connectionMethod = connectionMethod;
    }

    @Override
    public void configure(AttendeeItemView.ItemActionListener itemActionListener, View.OnClickListener onClickListener, User user, boolean showRowKeyline, boolean showLastRowKeyline) {
        // The layout's root must be an AttendeeItemWithActionsView for the cast that follows this
        // call.
        super.configure(itemActionListener, onClickListener, user, showRowKeyline, showLastRowKeyline);

        ((AttendeeItemWithActionsView)itemView).setConnectionMethod(connectionMethod);
    }
}
