/*
 * Builds the empty-feed placeholder row. When the network is available it inflates an
 * `EmptyFeedView` and tells it whether to show the post-now button. When offline it inflates the
 * no-network layout instead and ignores that flag. The choice is made once, when the holder is
 * created.
 */
package com.sydato.android.feed.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.R;
import com.sydato.util.NetworkUtil;

class ViewHolderEmptyFeed extends RecyclerView.ViewHolder {

    public ViewHolderEmptyFeed(ViewGroup parent, boolean shouldShowPostNowButton) {
        super(createEmptyView(parent, shouldShowPostNowButton));
    }

    /**
     * Static because it must produce the item view before the super constructor call.
     */
    private static View createEmptyView(ViewGroup parent, boolean shouldShowPostNowButton) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (NetworkUtil.isNetworkAvailable(parent.getContext())) {
            EmptyFeedView emptyView = (EmptyFeedView)
                    inflater.inflate(R.layout.view_empty_feed, parent, false);
            emptyView.configure(shouldShowPostNowButton);
            return emptyView;
        } else {
            return inflater.inflate(R.layout.view_empty_wifi, parent, false);
        }
    }
}
