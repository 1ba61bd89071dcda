/*
 * Concrete adapter over the shared attendee, request and connection logic, adding only a shorter
 * constructor and the empty-view layout.
 */
package com.sydato.attendees;

import android.content.Context;
import android.view.View;

import androidx.annotation.LayoutRes;

/**
 * The attendee and connection lists of the attendees module, its search and the profile's connections.
 */
public class AttendeesAdapter extends AttendeesWithIncomingRequestsAdapter {

    /**
     * Passes false for the banner; callers that want the banner use the six-argument form.
     */
    public AttendeesAdapter(Context context, View.OnClickListener onClickListener, boolean hasAlphabetHeaders, boolean showActions,
                            String connectionMethod) {
        this(context, onClickListener, hasAlphabetHeaders, showActions, false, connectionMethod);
    }

    public AttendeesAdapter(Context context, View.OnClickListener onClickListener, boolean hasAlphabetHeaders, boolean showActions,
                            boolean showAlertBanner, String connectionMethod) {
        super(context, onClickListener, hasAlphabetHeaders, showActions, showAlertBanner, connectionMethod);
    }

    /**
     * Subclasses can override this again, as the connections page does with its own empty layout.
     */
    @Override
    @LayoutRes
    protected int getEmptyViewLayoutResource() {
        return R.layout.view_empty_attendees;
    }
}
