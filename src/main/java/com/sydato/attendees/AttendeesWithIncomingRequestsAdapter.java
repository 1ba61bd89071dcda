/*
 * Builds the dataset in one of two modes and hands a copy to setItems. setAttendees puts the
 * optional banner row, then every attendee; setConnections puts collapsed incoming requests, then
 * suggested users not yet connected, then connections resolved to users. A search puts each user
 * in the first bucket that matches, name before company before title. Suggested rows get their own
 * sticky header and always a row with actions, while attendee and connection rows get action rows
 * only when showActions is set.
 */
package com.sydato.attendees;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sydato.attendees.suggestedconnections.SuggestedConnection;
import com.sydato.attendees.util.ConnectionUserFactory;
import com.sydato.models.Attendee;
import com.sydato.models.Connection;
import com.sydato.models.Invitation;
import com.sydato.models.User;

import java.util.ArrayList;
import java.util.List;

/**
 * The networking lists: the guide's attendees (under the profile banner, where it shows), or the user's incoming
 * requests, suggested connections and connections. Rows may carry the connect, accept and message buttons. A search
 * finds users by name, then by company, then by title.
 */
public abstract class AttendeesWithIncomingRequestsAdapter extends IncomingRequestsAdapter {

    /**
     * Header id returned for suggested rows; the header binder shows the suggested title for it.
     */
    protected static final int HEADER_ID_SUGGESTED = 16;

    private final boolean showActions;
    private final boolean showAlertBanner;
    /**
     * Turns a connection into the user it shows; a connection giving no user is skipped.
     */
    private final ConnectionUserFactory connectionUserFactory = new ConnectionUserFactory();

    public AttendeesWithIncomingRequestsAdapter(Context context, View.OnClickListener onClickListener, boolean hasAlphabetHeaders,
                                                boolean showActions, boolean showAlertBanner, String connectionMethod) {
        super(context, onClickListener, hasAlphabetHeaders, connectionMethod);
        this.showActions = showActions;
        this.showAlertBanner = showAlertBanner;
    }

    protected void addConnections(List<Connection> connections) {
        // A null list adds nothing, as with the suggested list below.
        if (connections == null) {
            return;
        }
        for (Connection connection : connections) {
            Attendee user = connectionUserFactory.getConnectionUser(connection);
            if (user != null) {
                dataset.add(new AttendeeAdapterItem(user, AttendeeAdapterItem.CONNECTION));
            }
        }
    }

    protected void addSuggestedConnections(List<SuggestedConnection> suggestedConnections) {
        if (suggestedConnections == null) {
            return;
        }
        for (SuggestedConnection suggestedConnection : suggestedConnections) {
            Attendee user = suggestedConnection.getUser();
            // Users already actively connected are left out of the suggestions.
            if (user != null && user.getConnectionStatus() != Attendee.ConnectionStatus.ACTIVE) {
                dataset.add(new AttendeeAdapterItem(user, AttendeeAdapterItem.SUGGESTED_CONNECTION));
            }
        }
    }

    /**
     * Shows the guide's attendees, under the profile banner where it shows.
     */
    public void setAttendees(List<Attendee> attendees) {
        // Cleared first so each call replaces the list rather than adding to it.
        dataset.clear();
        // The banner row carries no user and always comes first.
        if (showAlertBanner && AttendeeAlertBannerView.shouldShowAlertBanner(context)) {
            dataset.add(new AttendeeAdapterItem(null, AttendeeAdapterItem.ALERT_BANNER));
        }
        if (attendees != null) {
            for (Attendee attendee : attendees) {
                dataset.add(new AttendeeAdapterItem(attendee, AttendeeAdapterItem.ATTENDEE));
            }
        }
        // setItems gets a copy, so later changes to dataset don't reach the shown items until it
        // is called again.
        setItems(new ArrayList<>(dataset));
        onFinishedSettingAllItems();
    }

    /**
     * Shows the requests to the user, the suggested connections and the user's connections.
     */
    public void setConnections(List<Connection> connections, List<Invitation> invitations,
                               List<SuggestedConnection> suggestedConnections) {
        dataset.clear();
        // Requests are shown collapsed, and nothing is added when there are none.
        addIncomingRequests(invitations, true, false);
        addSuggestedConnections(suggestedConnections);
        addConnections(connections);
        setItems(new ArrayList<>(dataset));
        onFinishedSettingAllItems();
    }

    /**
     * The profile banner alone is no content: the empty view shows under it.
     */
    @Override
    protected boolean shouldShowEmptyView() {
        // Example: items holding only the banner give true, one attendee row gives false, and no
        // items at all give true.
        for (AttendeeAdapterItem item : items) {
            if (item.getViewType() != AttendeeAdapterItem.ALERT_BANNER) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void querySearchResult(String query, User user) {
        // The buckets exclude each other: a user whose name matches is never added again under
        // company or title.
        if (queryMatchFound(user.getFirstName(), query) || queryMatchFound(user.getLastName(), query)
                || queryMatchFound(user.getName(context), query)) {
            datasetSearchFiltered.add(new AttendeeAdapterItem(user, AttendeeAdapterItem.SEARCH_RESULT_ATTENDEES));
        } else if (user.getAppProfile() != null && queryMatchFound(user.getAppProfile().getCompany(), query)) {
            datasetSearchFiltered.add(new AttendeeAdapterItem(user, AttendeeAdapterItem.SEARCH_RESULT_COMPANIES));
        } else if (user.getAppProfile() != null && queryMatchFound(user.getAppProfile().getPosition(), query)) {
            datasetSearchFiltered.add(new AttendeeAdapterItem(user, AttendeeAdapterItem.SEARCH_RESULT_TITLES));
        }
    }

    @Override
    protected RecyclerView.ViewHolder getSearchResultViewHolder(ViewGroup parent) {
        // Search rows get action buttons only when showActions is set.
        return showActions ? new ViewHolderAttendee(parent, getConnectionMethod()) : super.getSearchResultViewHolder(parent);
    }

    @Override
    public long getHeaderId(int position) {
        if (getItemViewType(position) == AttendeeAdapterItem.SUGGESTED_CONNECTION) {
            return HEADER_ID_SUGGESTED;
        }
        return super.getHeaderId(position);
    }

    @Override
    public void onBindHeaderViewHolder(StickyHeaderViewHolder viewholder, int position) {
        // Any other header id is bound by the parent.
        if (getHeaderId(position) == HEADER_ID_SUGGESTED) {
            viewholder.getTextView().setText(R.string.SUGGESTED_CONNECTIONS);
        } else {
            super.onBindHeaderViewHolder(viewholder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == AttendeeAdapterItem.SUGGESTED_CONNECTION) {
            // Suggested rows always get an action row, tagged suggested_connection, whatever
            // showActions says.
            return new ViewHolderAttendee(parent, "suggested_connection");
        }
        if (showActions && (viewType == AttendeeAdapterItem.ATTENDEE || viewType == AttendeeAdapterItem.CONNECTION)) {
            return new ViewHolderAttendee(parent, getConnectionMethod());
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Suggested rows bind their user with the row keyline and false as the last flag; every
        // other type goes to the parent.
        if (getItemViewType(position) == AttendeeAdapterItem.SUGGESTED_CONNECTION) {
            ((ViewHolderUser) holder).configure(itemActionListener, onClickListener, (User) items.get(position).getObject(),
                    shouldShowRowKeyline(position), false);
        } else {
            super.onBindViewHolder(holder, position);
        }
    }
}
