/*
 * Binds the toggle row of the incoming requests list. Its button reads "view fewer" when the
 * action is VIEW_LESS and "view all" for any other value, and the caller's click listener decides
 * what a tap does.
 */
package com.sydato.attendees;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Responsible for allowing users to view fewer or all the incoming requests
 */
public class ViewHolderAdjustIncomingRequest extends RecyclerView.ViewHolder {

    private TextView adjustIncomingRequestsButton;

    public ViewHolderAdjustIncomingRequest(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_adjust_incoming_requests, parent, false));
        // The layout must contain adjustIncomingRequestsButton, since configure calls methods on
        // it without a null check.
        adjustIncomingRequestsButton = itemView.findViewById(R.id.adjustIncomingRequestsButton);
    }

    public void configure(IncomingRequestsAdapter.IncomingRequestViewAction incomingRequestViewAction, View.OnClickListener onClickListener) {
        int textId = (incomingRequestViewAction == IncomingRequestsAdapter.IncomingRequestViewAction.VIEW_LESS)
                ? R.string.VIEW_FEWER_REQUESTS
                : R.string.VIEW_ALL_REQUESTS;
        adjustIncomingRequestsButton.setText(adjustIncomingRequestsButton.getContext().getResources().getString(textId));
        adjustIncomingRequestsButton.setOnClickListener(onClickListener);
    }
}
