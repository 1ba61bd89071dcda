/*
 * Binds one user row: it sets the click and action listeners, passes the user to the row view, and
 * shows or hides two optional dividers as the adapter decides.
 */
package com.sydato.attendees;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sydato.models.User;

public class ViewHolderUser extends RecyclerView.ViewHolder {

    private View rowKeyline;
    private View lastRowKeyline;

    public ViewHolderUser(ViewGroup parent) {
        this(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_attendee_item, parent, false));
    }

    public ViewHolderUser(View view) {
        super(view);
        // Either divider may be missing from a layout; findViewById then returns null, which
        // configure checks.
        rowKeyline = view.findViewById(R.id.divider);
        lastRowKeyline = view.findViewById(R.id.dividerLast);
    }

    public void configure(AttendeeItemView.ItemActionListener itemActionListener, View.OnClickListener onClickListener, User user, boolean showRowKeyline, boolean showLastRowKeyline) {
        // A null listener leaves whatever a recycled row had set before rather than clearing it.
        if (onClickListener != null) {
            itemView.setOnClickListener(onClickListener);
        }

        // The root view must be an AttendeeItemView, since setItem is called on it even when no
        // action listener is given.
        if (itemActionListener != null) {
            ((AttendeeItemView) itemView).setItemActionListener(itemActionListener);
        }
        ((AttendeeItemView) itemView).setItem(user);
        if (rowKeyline != null) {
            rowKeyline.setVisibility(showRowKeyline ? View.VISIBLE : View.GONE);
        }

        if (lastRowKeyline != null) {
            lastRowKeyline.setVisibility(showLastRowKeyline ? View.VISIBLE : View.GONE);
        }
    }
}
