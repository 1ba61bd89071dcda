/*
 * Shows a guide's sessions grouped by day. A ScheduleListAdapter holds the schedule and a
 * ScheduleSearchListAdapter holds search results. Both are built with the guide read from the
 * hosting activity's intent. This view is the refresh and today-scroll listener for both adapters.
 * It passes refresh state on to its own listener, and after the first completed schedule load it
 * scrolls to today's section. While attached, it listens on EventBus for publish status updates
 * and redraws both lists.
 */
package com.sydato.android.admin.sessions.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.sydato.android.R;
import com.sydato.android.admin.sessions.util.PublishStatusUpdater;
import com.sydato.models.ThemeColor;
import com.sydato.module_common.GuideParams;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.ui.recyclerview.GuidebookRecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ScheduleRecyclerView extends GuidebookRecyclerView implements ScheduleListAdapter.RefreshListener,
        ScheduleListAdapter.TodayScrollListener, AppThemeThemeable {

    public interface RefreshListener {

        public void onRefresh(boolean refreshing);

    }

    private RefreshListener listener;

    private ScheduleListAdapter adapter;
    private ScheduleSearchListAdapter searchAdapter;

    private boolean isFirstLoad = true;
    private boolean searchMode = false;

    private Guide guide;

    /**
     * In the layout preview the constructor returns early, so the adapters stay null there.
     * Otherwise the schedule starts loading as soon as the view is created.
     */
    public ScheduleRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        if (isInEditMode()) {
            return;
        }

        extractIntentExtras();

        adapter = new ScheduleListAdapter(context, guide, this, this);
        searchAdapter = new ScheduleSearchListAdapter(context, guide, this, this);
        setAdapter(adapter);
        adapter.refresh();
    }

    /**
     * The context is cast to Activity. If the extras are missing or cannot be parsed, guide stays
     * null, and ScheduleListAdapter.refresh then returns without loading.
     */
    private void extractIntentExtras() {
        if (isInEditMode() || ((Activity) getContext()).getIntent() == null) {
            return;
        }

        Bundle intentExtras = ((Activity) getContext()).getIntent().getExtras();
        if (intentExtras != null) {
            try {
                guide = new GuideParams(intentExtras).getGuide();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Scrolls to the adapter position of today's header, taken from getTodayIndex.
     */
    private void scrollToToday() {
        smoothScrollToPosition(adapter.getTodayIndex());
    }

    @Override
    public void applyTheme(AppTheme theme) {
        setDivider(theme.get(ThemeColor.ROW_KEYLINE), getResources().getDimensionPixelSize(R.dimen.base_h_padding), 0);
        setLastDivider(theme.get(ThemeColor.ROW_KEYLINE), 0, 0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The passed position is not used. The position is looked up again from the schedule adapter.
     */
    @Override
    public void onFoundToday(int scrollTo) {
        scrollToToday();
    }

    /**
     * Both adapters call this. The first-load scroll runs once, after a schedule (not search) load
     * finishes, and only if today has a section. isFirstLoad is cleared even when today is absent.
     * Because this logic sits inside the listener check, it only happens once a listener is set.
     */
    @Override
    public void onRefresh(boolean refreshing) {
        if (listener != null) {
            listener.onRefresh(refreshing);

            if (!refreshing && isFirstLoad && !searchMode) {
                isFirstLoad = false;

                if (adapter.containsToday()) {
                    scrollToToday();
                }

            }
        }
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, which notifyDataSetChanged needs.
     * Rebinding lets each row recompute its unpublished-updates marker.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PublishStatusUpdater.PublishStatusUpdate event) {
        adapter.notifyDataSetChanged();
        searchAdapter.notifyDataSetChanged();
    }

    public void refresh() {
        adapter.refresh();
    }

    /**
     * Same three-character minimum as the location search. Shorter queries clear the results. The
     * visible adapter does not change here.
     */
    public void search(String query) {
        if (query.length() >= 3) {
            searchAdapter.search(query);
        } else {
            searchAdapter.clear();
        }
    }

    public void setRefreshListener(RefreshListener listener) {
        this.listener = listener;
    }

    /**
     * A no-op when the mode is unchanged. The adapter being left is cancelled before the flag
     * flips, so none of its pending pages arrive. The swap recycles the existing row views.
     */
    public void setSearchMode(boolean newSearchMode) {
        if ((searchMode != newSearchMode)) {
            (searchMode ? searchAdapter : adapter).cancel();
            searchMode = newSearchMode;
            swapAdapter(searchMode ? searchAdapter : adapter, true);
        }
    }


}
