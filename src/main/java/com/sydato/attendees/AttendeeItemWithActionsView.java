/*
 * Attendee row with status text plus inbound and outbound action controls. setItem fills the base
 * row and the status line, then refreshes both action views with the same user.
 */
package com.sydato.attendees;

import android.content.Context;
import android.util.AttributeSet;

import com.sydato.models.User;

public class AttendeeItemWithActionsView extends AttendeeItemWithStatusView {

    private InboundActionView inboundActionView;
    private AttendeeItemOutboundActionView outboundActionView;

    public AttendeeItemWithActionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        inboundActionView = (InboundActionView) findViewById(R.id.attendeeItemInboundActionView);
        outboundActionView = (AttendeeItemOutboundActionView) findViewById(R.id.attendeeItemOutboundActionView);
    }

    /**
     * Passes one connection method to both action views so they stay consistent.
     */
    public void setConnectionMethod(String connectionMethod) {
        inboundActionView.setConnectionMethod(connectionMethod);
        outboundActionView.setConnectionMethod(connectionMethod);
    }

    @Override
    public void setItem(User item) {
        super.setItem(item);
        inboundActionView.refresh(item);
        outboundActionView.refresh(item);
    }
}
