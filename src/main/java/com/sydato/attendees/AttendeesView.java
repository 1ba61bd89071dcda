/*
 * Hosts a two-tab pager of attendee and connection lists, fills both from one
 * AsyncTaskNetworkingDataFetch run and keeps them in step with EventBus events. refresh starts the
 * fetch and disables the search menu item. onAllNetworkingDataFetched stores the result, pushes it
 * into whichever list views the pager adapter currently holds, hides the loading overlay and
 * re-enables search. The stored result lets tab switches re-render lists without a new fetch. The
 * view is registered on the bus only while attached, and setSearchMenuItem must be called before
 * any refresh or fetch completion, because the menu item is used without a null check.
 */
package com.sydato.attendees;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sydato.attendees.event.AddConnectionsEvent;
import com.sydato.attendees.event.AttendeeSearchFinishedEvent;
import com.sydato.attendees.event.AttendeeSearchStartedEvent;
import com.sydato.models.ThemeColor;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.util.eventbus.CurrentUserUpdatedEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Wrapper view that contains view pager and tabs.
 */
public class AttendeesView extends RelativeLayout implements AsyncTaskNetworkingDataFetch.Listener, AppThemeThemeable {

    private AttendeesPagerAdapter pagerAdapter;
    /**
     * Last completed fetch result, reused by the no-argument refresh helpers when a page is
     * selected; null until the first fetch finishes.
     */
    private AsyncTaskNetworkingDataFetch.NetworkingDataFetchResult lastNetworkingDataFetchResult;
    /**
     * Set by onAttendeeSearchStarted and onAttendeeSearchFinished; while true, page changes skip
     * re-rendering the lists.
     */
    private boolean inSearchMode = false;
    private MenuItem searchMenuItem;

    private TabLayout tabs;
    private ViewPager viewPager;
    private View loadingOverlay;

    public AttendeesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void refreshAttendeesView() {
        refreshAttendeesView(lastNetworkingDataFetchResult);
    }

    private void refreshConnectionsView() {
        refreshConnectionsView(lastNetworkingDataFetchResult);
    }

    /**
     * True only when the adapter exists and its first row has view type 12 or 13; a null adapter
     * hides the keyline.
     */
    private boolean shouldShowTabGroupKeyline(UserRecyclerViewAdapter attendeesListAdapter) {
        return attendeesListAdapter != null
                && (attendeesListAdapter.getItemViewType(0) == 12
                || attendeesListAdapter.getItemViewType(0) == 13);
    }

    /**
     * Position 0 is treated as the attendees page and any other position as connections; a list
     * view the adapter has not created yet is left alone.
     */
    private void toggleTabGroupKeyline() {
        if (tabs.getSelectedTabPosition() == 0) {
            AttendeesListContainerView attendeesList = pagerAdapter.getAttendeesListView();

            if (attendeesList != null) {
                attendeesList.getKeyline().setVisibility(shouldShowTabGroupKeyline(attendeesList.getAdapter()) ? View.VISIBLE : View.GONE);
            }
        } else {
            AttendeesConnectionListContainerView connectionsList = pagerAdapter.getAttendeesConnectionListView();

            if (connectionsList != null) {
                connectionsList.getKeyline().setVisibility(shouldShowTabGroupKeyline(connectionsList.getAdapter()) ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public void applyTheme(AppTheme theme) {
        setBackgroundColor(theme.get(ThemeColor.APP_BGD));
    }

    @Override
    public void onAllNetworkingDataFetched(AsyncTaskNetworkingDataFetch.NetworkingDataFetchResult result) {
        this.lastNetworkingDataFetchResult = result;
        refreshAttendeesView(result);
        refreshConnectionsView(result);

        loadingOverlay.setVisibility(GONE);

        searchMenuItem.setEnabled(true);

        // Posted last, after both lists hold the new data and search is usable again.
        EventBus.getDefault().post(new AttendeesLoadedEvent());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // In the layout editor no bus registration happens; onFinishInflate also skips its wiring
        // there.
        if (isInEditMode()) {
            return;
        }
        EventBus.getDefault().register(this);
    }

    public void onAttendeeSearchFinished() {
        EventBus.getDefault().post(new AttendeeSearchFinishedEvent());
        inSearchMode = false;
    }

    public void onAttendeeSearchStarted() {
        EventBus.getDefault().post(new AttendeeSearchStartedEvent());
        inSearchMode = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * Delivered on the main thread; a null event or user is ignored, otherwise the changed
     * attendee is handed to the pager adapter if it exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectionChangedEvent event) {
        if (event == null || event.getUser() == null) {
            return;
        }
        if (pagerAdapter != null) {
            pagerAdapter.updateAttendee(event.getUser());
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
            return;
        }

        viewPager = findViewById(R.id.view_pager);
        pagerAdapter = new AttendeesPagerAdapter(getContext());

        // Any item selection inside the pages collapses an expanded search action view.
        pagerAdapter.setItemSelectedListener(() -> {
            if (searchMenuItem != null && searchMenuItem.isActionViewExpanded()) {
                searchMenuItem.collapseActionView();
            }
        });

        viewPager.setAdapter(pagerAdapter);

        tabs = findViewById(R.id.tab_group);
        tabs.setupWithViewPager(viewPager);

        // On every page change the keyline is re-evaluated; outside search mode one list is also
        // re-rendered from lastNetworkingDataFetchResult without a new fetch.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabs) {
            @Override
            public void onPageSelected(int position) {
                toggleTabGroupKeyline();
                if (!inSearchMode) {
                    if (position == 1) {
                        refreshAttendeesView();
                    } else {
                        refreshConnectionsView();
                    }
                }
            }
        });

        loadingOverlay = findViewById(R.id.loadingOverlayAttendeesView);
    }

    public void refresh() {
        refresh(false);
    }

    /**
     * Sends the same query to both lists, skipping any the adapter has not created.
     */
    protected void search(String query) {
        AttendeesListContainerView attendees = pagerAdapter.getAttendeesListView();

        if (attendees != null) {
            attendees.search(query);
        }

        AttendeesConnectionListContainerView connections = pagerAdapter.getAttendeesConnectionListView();

        if (connections != null) {
            connections.search(query);
        }
    }

    public void setSearchMenuItem(MenuItem searchMenuItem) {
        this.searchMenuItem = searchMenuItem;
    }

    private void refreshAttendeesView(AsyncTaskNetworkingDataFetch.NetworkingDataFetchResult result) {
        AttendeesListContainerView attendees = pagerAdapter.getAttendeesListView();

        if (attendees != null) {
            attendees.refresh(result);
        }
    }

    private void refreshConnectionsView(AsyncTaskNetworkingDataFetch.NetworkingDataFetchResult result) {
        AttendeesConnectionListContainerView connections = pagerAdapter.getAttendeesConnectionListView();

        if (connections != null) {
            connections.refresh(result);
        }
    }

    public void refresh(boolean ignoreSyncApi) {
        EventBus.getDefault().post(new TogglePublicVisibilityEvent(false));

        // Search stays disabled until onAllNetworkingDataFetched runs; ignoreSyncApi is passed to
        // the fetcher unchanged.
        searchMenuItem.setEnabled(false);

        // this will trigger onAllNetworkingDataFetched() when finished.
        AsyncTaskNetworkingDataFetch fetcher = new AsyncTaskNetworkingDataFetch(
                getContext(),
                ignoreSyncApi,
                GlobalsUtil.GUIDE,
                this
        );
        fetcher.execute();

        // Any open search action view is collapsed while loading.
        searchMenuItem.collapseActionView();
        searchMenuItem.setEnabled(false);

        new AttendeesLoadStartedEvent().post();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AddConnectionsEvent event) {
        // Switches to tab 0, the page toggleTabGroupKeyline treats as the attendees list.
        tabs.getTabAt(0).select();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CurrentUserUpdatedEvent event) {
        // A current-user update forces a refetch with ignoreSyncApi set to true.
        refresh(true);
    }
}
