/*
 * Feeds a RecyclerView with activity feed alerts and represents an empty list as a single null
 * entry, so one empty-state row is drawn instead of nothing. setAllItems replaces the contents,
 * appends that null placeholder when no alerts were given, and notifies the view. The view type of
 * every position then depends only on whether the list holds just that placeholder.
 */
package com.sydato.android.feature.user.profile.ui;

import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.R;
import com.sydato.android.feed.ui.ViewHolderEmpty;
import com.sydato.models.feed.ActivityFeedEvent;

import java.util.ArrayList;
import java.util.List;

public class UserProfileAlertsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int VIEW_TYPE_ALERT = 0;
    public static final int VIEW_TYPE_EMPTY = 1;

    /**
     * Owned by the adapter: setAllItems copies elements in, so later changes to the caller's list
     * are not seen here.
     */
    protected List<ActivityFeedEvent> alertList = new ArrayList<>();

    public UserProfileAlertsAdapter() {
        super();
    }

    @Override
    public int getItemCount() {
        return this.alertList != null ? this.alertList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Position is ignored: either every row is an alert or the only row is the empty
        // placeholder.
        return shouldShowEmptyView() ? VIEW_TYPE_EMPTY : VIEW_TYPE_ALERT;
    }

    public boolean isEmpty() {
      // True for a missing or empty list and also for the lone placeholder, which is the state
      // setAllItems leaves after empty input.
      return null == alertList || alertList.isEmpty() || (alertList.size() == 1 && getItemViewType(0) == VIEW_TYPE_EMPTY);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        switch (getItemViewType(position)) {
            case VIEW_TYPE_ALERT:
                ((ViewHolderAlert) viewHolder).configure(alertList.get(position), position == getItemCount()-1);
                break;

            case VIEW_TYPE_EMPTY:
                // The empty row has no data, so nothing is bound.
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ALERT) {
            return new ViewHolderAlert(parent);
        } else {
            // The layout comes from an overridable method, so a subclass can supply its own
            // empty-state view.
            return new ViewHolderEmpty(parent, getEmptyViewLayoutResource());
        }
    }

    public void setAllItems(List<ActivityFeedEvent> allAlerts) {
        this.alertList.clear();
        if (null != allAlerts && !allAlerts.isEmpty()) {
            this.alertList.addAll(allAlerts);
        }

        // A single null entry stands for the empty view
        if (!(null == this.alertList || !this.alertList.isEmpty())) {
            this.alertList.add(null);
        }

        notifyDataSetChanged();
    }

    protected boolean shouldShowEmptyView() {
        // Checks only for a single null at index 0; an alert list of one real event shows
        // normally.
        return null == this.alertList || (this.alertList.size() == 1 && this.alertList.get(0) == null);
    }

    @LayoutRes
    protected int getEmptyViewLayoutResource() {
        return R.layout.view_empty_alerts;
    }
}
