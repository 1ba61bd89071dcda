/*
 * Adds to the dataset the inviters of invitations addressed to the current user, each marked
 * inbound and given the invitation id. Collapsed, the section keeps at most getMinIncomingRequests
 * rows followed by a view-all row; expanded, it keeps every row followed by a view-less row.
 * Tapping that adjust row swaps one form for the other in place. incomingRequests holds every
 * request from the last addIncomingRequests call and is the source for both forms.
 */
package com.sydato.attendees;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sydato.models.Attendee;
import com.sydato.models.Invitation;
import com.sydato.models.User;
import com.sydato.persistence.util.GlobalsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A user list that can start with the requests to connect sent to the current user, each with accept and decline
 * buttons. Past a few requests the rest hide behind a "view all" row.
 */
public abstract class IncomingRequestsAdapter extends UserRecyclerViewAdapter<User> {

    public enum IncomingRequestViewAction {
        VIEW_ALL,
        VIEW_LESS
    }

    /**
     * Default cap; a subclass changes it by overriding getMinIncomingRequests.
     */
    private static final int DEFAULT_MIN_INCOMING_REQUESTS = 3;

    /**
     * All requests from the last call, shown or hidden; adjustIncomingRequests finds and removes
     * the shown rows through these same objects.
     */
    private final List<AttendeeAdapterItem> incomingRequests = new ArrayList<>();

    public IncomingRequestsAdapter(Context context, View.OnClickListener onClickListener, boolean hasAlphabetHeaders, String connectionMethod) {
        super(context, onClickListener, hasAlphabetHeaders, connectionMethod);
    }

    /**
     * How many requests show before the "view all" row.
     */
    public int getMinIncomingRequests() {
        return DEFAULT_MIN_INCOMING_REQUESTS;
    }

    /**
     * Adds the inviters of the requests sent to the current user to the dataset.
     *
     * @param collapsed    whether only the first few show, the rest behind a "view all" row
     * @param showWhenNone whether a row saying there are no requests stands in for none
     */
    protected void addIncomingRequests(List<Invitation> invitations, boolean collapsed, boolean showWhenNone) {
        // Cleared on each call so only the latest invitations count.
        incomingRequests.clear();
        if (invitations != null) {
            for (Invitation invitation : invitations) {
                Attendee inviter = invitation.getInviter();
                // Only invitations whose invitee equals the current user are kept; ones with no
                // inviter or no invitee are skipped.
                if (inviter != null && invitation.getInvitee() != null && invitation.getInvitee().equals(GlobalsUtil.CURRENT_USER)) {
                    // The inviter object is changed in place so its row carries the invitation id
                    // and shows as an inbound request.
                    inviter.setInvitationId(invitation.getId());
                    if (inviter.getConnectionStatus() != Attendee.ConnectionStatus.INBOUND) {
                        inviter.setConnectionStatus(Attendee.ConnectionStatus.INBOUND);
                    }
                    incomingRequests.add(new AttendeeAdapterItem(inviter, AttendeeAdapterItem.INCOMING_REQUESTS));
                }
            }
        }

        // With no requests, a no-requests row appears only when showWhenNone is set, and no adjust
        // row is added.
        if (incomingRequests.isEmpty()) {
            if (showWhenNone) {
                dataset.add(new AttendeeAdapterItem(null, AttendeeAdapterItem.NO_INCOMING_REQUESTS));
            }
            return;
        }

        dataset.addAll(getIncomingRequestsSection(collapsed));
    }

    private List<AttendeeAdapterItem> getIncomingRequestsSection(boolean collapsed) {
        List<AttendeeAdapterItem> section = new ArrayList<>();
        // Example with the cap of 3: three requests show all three and no adjust row; five
        // collapsed show the first three and view-all; five expanded show all five and view-less.
        if (incomingRequests.size() <= getMinIncomingRequests()) {
            section.addAll(incomingRequests);
        } else {
            section.addAll(collapsed ? incomingRequests.subList(0, getMinIncomingRequests()) : incomingRequests);
            section.add(new AttendeeAdapterItem(null, collapsed
                    ? AttendeeAdapterItem.ADJUST_INCOMING_REQUEST_VIEW_ALL
                    : AttendeeAdapterItem.ADJUST_INCOMING_REQUEST_VIEW_LESS));
        }
        return section;
    }

    /**
     * Shows all the requests or only the first few again, in place of the section shown.
     */
    private void adjustIncomingRequests(AttendeeAdapterItem adjustRow) {
        // The section restarts where the first request sat, which is shown in both forms; every
        // request object and the tapped row are removed before the new form goes back at that
        // index.
        int start = dataset.indexOf(incomingRequests.get(0));
        dataset.removeAll(incomingRequests);
        dataset.remove(adjustRow);
        // A tapped view-less row asks for the collapsed form, and a tapped view-all row for the
        // expanded one.
        dataset.addAll(start, getIncomingRequestsSection(adjustRow.getViewType() == AttendeeAdapterItem.ADJUST_INCOMING_REQUEST_VIEW_LESS));

        // The shown items are rebuilt from dataset here and the whole list redraws.
        items = new ArrayList<>(dataset);
        notifyDataSetChanged();
    }

    @Override
    public long getHeaderId(int position) {
        // Incoming request rows share one sticky header; every other type uses the parent's header
        // id.
        if (getItemViewType(position) == AttendeeAdapterItem.INCOMING_REQUESTS) {
            return HEADER_ID_INCOMING_REQUEST;
        }
        return super.getHeaderId(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case AttendeeAdapterItem.NO_INCOMING_REQUESTS:
                return new ViewHolderNoIncomingRequest(parent);
            case AttendeeAdapterItem.INCOMING_REQUESTS:
                return new ViewHolderAttendee(parent, getConnectionMethod());
            case AttendeeAdapterItem.ADJUST_INCOMING_REQUEST_VIEW_ALL:
            case AttendeeAdapterItem.ADJUST_INCOMING_REQUEST_VIEW_LESS:
                return new ViewHolderAdjustIncomingRequest(parent);
            default:
                return super.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Final so the click lambda can hand this same item to adjustIncomingRequests, which
        // removes it by equality.
        final AttendeeAdapterItem item = items.get(position);
        switch (getItemViewType(position)) {
            case AttendeeAdapterItem.INCOMING_REQUESTS:
                ((ViewHolderUser) holder).configure(itemActionListener, onClickListener, (User) item.getObject(), shouldShowRowKeyline(position), false);
                break;
            case AttendeeAdapterItem.ADJUST_INCOMING_REQUEST_VIEW_ALL:
            case AttendeeAdapterItem.ADJUST_INCOMING_REQUEST_VIEW_LESS:
                ((ViewHolderAdjustIncomingRequest) holder).configure(
                        item.getViewType() == AttendeeAdapterItem.ADJUST_INCOMING_REQUEST_VIEW_ALL
                                ? IncomingRequestViewAction.VIEW_ALL : IncomingRequestViewAction.VIEW_LESS,
                        v -> adjustIncomingRequests(item));
                break;
            default:
                super.onBindViewHolder(holder, position);
                break;
        }
    }
}
