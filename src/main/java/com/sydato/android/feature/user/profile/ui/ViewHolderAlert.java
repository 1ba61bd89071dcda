/*
 * Inflates view_alert_item without attaching it, since RecyclerView attaches rows itself, and
 * binds one activity feed event into it along with a last-row flag.
 */
package com.sydato.android.feature.user.profile.ui;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.R;
import com.sydato.models.feed.ActivityFeedEvent;

public class ViewHolderAlert extends RecyclerView.ViewHolder {

    private ActivityFeedEventItemView itemView;

    public ViewHolderAlert(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_alert_item, parent, false));
        // The cast requires the layout's root view to be an ActivityFeedEventItemView.
        itemView = (ActivityFeedEventItemView) super.itemView;
    }

    public void configure(ActivityFeedEvent event, boolean isLastItem) {
        itemView.bindObject(event);
        itemView.setLastItem(isLastItem);
    }
}
