package com.sydato.attendees;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The connections page of the attendees module: the requests sent to the user, the suggested connections and the
 * user's connections in the guide. Without any it offers to add connections from the attendees page.
 */
public class AttendeesConnectionListContainerView extends AttendeesListContainerView {

    public AttendeesConnectionListContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected AttendeesAdapter createAdapter(View.OnClickListener onClickListener) {
        // The list has alphabet headers and action buttons and no banner. The connection method
        // marks connects made from this page.
        return new AttendeesAdapter(getContext(), onClickListener, true, true, "attendee_connections_list") {
            @Override
            protected int getEmptyViewLayoutResource() {
                // The connections page has its own empty view.
                return R.layout.view_empty_connections;
            }
        };
    }

    @Override
    protected void show(AsyncTaskNetworkingDataFetch.NetworkingDataFetchResult result) {
        // The adapter lists the invitations first, then the suggestions, then the connections.
        adapter.setConnections(result.getConnections(), result.getInvitations(), result.getSuggestedConnections());
    }
}
