/*
 * Reuses the schedule adapter's paging, day grouping and callbacks for search results. Only the
 * first request differs: it goes to the search endpoint. The last query is kept so that refresh
 * can repeat it.
 */
package com.sydato.android.admin.sessions.ui;

import android.content.Context;

import com.sydato.persistence.guideset.guide.Guide;

public class ScheduleSearchListAdapter extends ScheduleListAdapter {

    private String currentQuery = null;

    public ScheduleSearchListAdapter(Context context, Guide guide, RefreshListener refreshListener, TodayScrollListener todayScrollListener) {
        super(context, guide, refreshListener, todayScrollListener);
    }

    @Override
    public void refresh() {
        cancelCallIfInProgress();
        search(currentQuery);
    }

    /**
     * Cancelling first keeps pages from an older query from being added to the new results.
     */
    public void search(String query) {
        currentQuery = query;
        cancelCallIfInProgress();
        callInProgress = api.searchSessions(guide.getGuideId(), query);
        callInProgress.enqueue(this);
    }

}
