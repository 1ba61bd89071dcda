package com.sydato.attendees;

import android.content.Context;
import android.view.View;

import androidx.annotation.LayoutRes;

// Use this when showing connections within a profile while in search mode.
public class UserProfileSearchConnectionsAdapter extends UserProfileConnectionsAdapter {

    /**
     * Differs from its parent only in the empty view, which shows the no-search-results layout.
     */
    public UserProfileSearchConnectionsAdapter(Context context, View.OnClickListener connectionButtonListener) {
        super(context, connectionButtonListener);
    }

    @Override
    @LayoutRes
    protected int getEmptyViewLayoutResource() {
        return R.layout.view_no_search_results;
    }
}
