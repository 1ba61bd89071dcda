package com.sydato.attendees;

import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * Responsible for adding an informational holder explaining no more incoming requests
 */
public class ViewHolderNoIncomingRequest extends ViewHolderUser {

    /**
     * Inherits the divider lookup; dividers missing from this layout stay null and are skipped.
     */
    public ViewHolderNoIncomingRequest(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_no_incoming_requests, parent, false));
    }
}
