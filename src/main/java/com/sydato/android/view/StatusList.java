/*
 * Shows twitter4j statuses in a ListView through a StatusAdapter that this class owns, and acts as
 * the list's click and scroll listener. Tapping a row posts a ShowStatus event for that status.
 * Scrolling near the end posts a LoadMore event, and the statuses that arrive are appended through
 * addStatuses, which also makes the list visible.
 */
package com.sydato.android.view;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sydato.android.messaging.event.LoadMore;
import com.sydato.android.messaging.event.ShowStatus;
import com.sydato.android.view.adapter.StatusAdapter;

import java.util.List;

import twitter4j.Status;

public class StatusList implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    private static final int THRESHOLD = 4; //Number of items left in the list before we need to do a refresh

    private final Context          context;
    private final StatusAdapter    adapter;
    private final ListView         list;

    public StatusList(ListView list) {
        this.context = list.getContext();
        // The adapter is created here and used only through this class, so callers change its
        // contents through addStatuses and clearStatuses.
        this.adapter = new StatusAdapter(context);
        this.list = list;

        this.list.setOnItemClickListener(this);
        this.list.setAdapter(adapter);
        this.list.setOnScrollListener(this);
    }

    public void addStatuses(List<Status> statuses) {
        // Shown before the items are added, so even an empty batch makes the list visible.
        this.show();

        for (Status status : statuses) {
            this.adapter.add(status);
        }
    }

    public void clearStatuses() {
        this.adapter.clear();
    }

    public void hide() {
        this.list.setVisibility(View.GONE);
    }

    public boolean isEmpty() {
        // Uses the ListView's item count rather than the adapter directly.
        return this.list.getCount() == 0;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is used directly as the adapter index, which holds because no header views
        // are added here.
        new ShowStatus(adapter.getItem(position)).post();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // Example: with 50 items, 6 visible and the first visible at index 41, 44 < 45, so
        // LoadMore is posted. An empty list gives 0 < 4 and posts as well. onScroll fires
        // repeatedly, so the event is posted again on every callback while inside this zone.
        if ((totalItemCount - visibleItemCount) < (firstVisibleItem + THRESHOLD)) {
            // If we are within THRESHOLD from the end, try to load more.
            new LoadMore().post();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Nothing to do
    }

    public void show() {
        this.list.setVisibility(View.VISIBLE);
    }
}
