/*
 * Runs the sessions list screen. Once inflation finishes it finds the toolbar, search bar,
 * pull-to-refresh container, ScheduleRecyclerView, empty-state view and loading overlay by id,
 * then switches between browse mode and search mode. setSearchMode(boolean, int) is the one place
 * that swaps the toolbar and the search bar, enables or disables pull-to-refresh, and picks the
 * empty-state texts; the search callbacks, the back key and the menu item all go through it. The
 * recycler reports loading through onRefresh(boolean), which drives the spinner, the search bar's
 * busy state, the overlay, and the detaching and reattaching of the empty view. onFinishInflate
 * must run before any other method, because every child reference is null until then.
 */
package com.sydato.android.admin.sessions.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.util.EmptyViewHelper;
import com.sydato.apps.kafka.android.R;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.ui.component.ComponentEmptyState;
import com.sydato.ui.component.search.ComponentSearchView;
import com.sydato.ui.component.search.SearchViewPresenter;
import com.sydato.ui.util.AppThemeUtil;

/**
 * Class containing the logic and lifecycle related code of the sessions View
 */
public class SessionsView extends FrameLayout implements
        SwipeRefreshLayout.OnRefreshListener, ScheduleRecyclerView.RefreshListener {

    private SwipeRefreshLayout swipeRefreshLayout;
    private ScheduleRecyclerView recyclerView;
    private ComponentEmptyState emptyView;
    private Toolbar toolbar;
    private ComponentSearchView searchView;
    private EmptyViewHelper emptyViewHelper;
    private View loadingOverlay;

    /**
     * True while the search bar replaces the toolbar; onBackPressed and onRefresh(boolean) read it
     * to choose which progress indicator to drive.
     */
    private boolean searchMode = false;

    /**
     * Given to the search view as its debounce delay.
     */
    private final static long QUERY_DELAY_MILLIS = 500;
    /**
     * Serves both as the search view's minimum character count and as the length below which the
     * short-query empty-state texts are shown.
     */
    private final static int MIN_QUERY_LENGTH = 3;

    private boolean isInSearchMode() {
        return searchMode;
    }

    /**
     * A length of 0 keeps the recycler out of search mode and restores the default "no sessions"
     * texts.
     */
    private void setSearchMode(boolean searchMode) {
        setSearchMode(searchMode, 0);
    }

    public SessionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Toolbar getToolbar() {
        return this.toolbar;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Call this in {@link AppCompatActivity#onBackPressed()} to facilitate search behavior.
     *
     * @return true here if the event has been consumed.
     */
    public boolean onBackPressed() {
        // While searching, Back closes the search bar instead of reaching the activity.
        if (isInSearchMode()) {
            setSearchMode(false);
            return true;
        }

        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        recyclerView = (ScheduleRecyclerView) findViewById(R.id.recyclerView);
        emptyView = (ComponentEmptyState) findViewById(R.id.emptyView);
        loadingOverlay = findViewById(R.id.loadingOverlay);
        toolbar = (Toolbar) findViewById(R.id.sessionViewToolbar);
        searchView = (ComponentSearchView) findViewById(R.id.searchView);
        setBackgroundColor(AppThemeUtil.getColor(getContext(), R.color.app_bgd));
        // The search bar stays hidden until search mode is entered.
        searchView.setVisibility(View.GONE);

        // This view listens both to the recycler's loading callbacks and to the user's pull
        // gesture.
        recyclerView.setRefreshListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);

        // Needs both the recycler and the empty view found above; later detach and attach calls
        // hide the empty view while a load is running.
        emptyViewHelper = new EmptyViewHelper(recyclerView, emptyView);

        searchView.setMinCharacters(MIN_QUERY_LENGTH);
        searchView.setDebounceMillis(QUERY_DELAY_MILLIS);

        searchView.addSearchListener(new SearchViewPresenter.SearchListener() {
            @Override
            public void onBack() {
                setSearchMode(false);
            }

            @Override
            public void onClear() {
                // Clearing the query keeps the search bar open, but a length of 0 resets the texts
                // and takes the recycler out of search mode.
                setSearchMode(true);
            }

            @Override
            public void onQueryChanged(String query) {
                // The length picks the texts: "ab" (2) gives the short-query texts, and "abc" (3)
                // gives the search texts.
                setSearchMode(true, query.length());
                recyclerView.search(query);
            }

            @Override
            public void onQuerySubmitted(String query) {
                setSearchMode(true, query.length());
                recyclerView.search(query);
            }
        });

        searchView.setQueryLengthListener(new SearchViewPresenter.QueryLengthListener() {
            @Override
            public void onQueryLengthChanged(int count) {
                // Updates the mode and the empty-state texts from the count alone, without
                // starting a search.
                setSearchMode(true, count);
            }
        });
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Only the search item is handled; returning false for any other item leaves it to the
        // caller.
        if (itemId == R.id.search) {
            setSearchMode(true);
            searchView.focusEditText();
            return true;
        } else {
            return false;
        }
    }

    /**
     * The pull gesture and the public refresh both reload through the recycler, and progress comes
     * back through onRefresh(boolean).
     */
    public void onRefresh() {
        recyclerView.refresh();
    }

    public void refresh() {
        recyclerView.refresh();
    }

    public void trackSessionsView() {
        // The analytics event is tagged with the guide and owner ids held in GlobalsUtil.
        AnalyticsTrackerUtil.trackEvent(new TrackerEventBuilder()
                .setEvent("MobileAdminSessionsView")
                .addProperty("guide_id", GlobalsUtil.GUIDE_ID)
                .addProperty("organization_id", GlobalsUtil.GUIDE_OWNER_ID)
                .build());
    }

    private void setSearchMode(boolean searchMode, int queryLength) {
        this.searchMode = searchMode;

        toolbar.setVisibility(searchMode ? GONE : VISIBLE);
        searchView.setVisibility(searchMode ? VISIBLE : GONE);
        // The recycler enters search mode only once at least one character is typed, so an empty
        // search bar still shows the normal list.
        recyclerView.setSearchMode(searchMode && queryLength > 0);
        // Pull-to-refresh is off during search, so a pull cannot start a reload that would replace
        // search results.
        swipeRefreshLayout.setEnabled(!searchMode);

        int titleResource = R.string.NO_SESSIONS_TITLE;
        int subtitleResource = R.string.NO_SESSIONS_MESSAGE;

        // With a minimum of 3, length 2 gives the short-query texts, length 5 gives the no-results
        // texts, and length 0 keeps the default texts.
        if (searchMode && queryLength > 0) {
            titleResource = queryLength >= MIN_QUERY_LENGTH ? R.string.NO_SESSIONS_SEARCH_TITLE : R.string.NO_SESSIONS_SEARCH_SHORT_QUERY_TITLE;
            subtitleResource = queryLength >= MIN_QUERY_LENGTH ? R.string.NO_SESSIONS_SEARCH_MESSAGE : R.string.NO_SESSIONS_SEARCH_SHORT_QUERY_MESSAGE;
        }

        if (emptyViewHelper != null) {
            emptyViewHelper.detach();

            // Lengths below 3 attach the empty view at once; a length of 3 or more leaves it
            // detached until onRefresh(false) reattaches it when results arrive.
            if (queryLength < MIN_QUERY_LENGTH) {
                emptyViewHelper.attach();
            }
        }

        emptyView.setTitle(getResources().getString(titleResource));
        emptyView.setSubtitle(getResources().getString(subtitleResource));
    }

    @Override
    public void onRefresh(boolean active) {
        if (active) {
            // The empty view is detached during a load so it does not show while the list is still
            // empty.
            emptyViewHelper.detach();
        }

        // In browse mode the pull-to-refresh spinner shows progress; in search mode the search bar
        // shows it and any spinner left running is stopped.
        final boolean isFilterSearchActive = !searchMode;

        if (isFilterSearchActive) {
            swipeRefreshLayout.setRefreshing(active);
        } else {
            searchView.setIsActive(active);

            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }

        // Full-blocker view
        if (!this.searchMode && this.isFirstLoad && !active) {
            // The overlay is hidden when the first browse-mode load ends, and clearing isFirstLoad
            // makes this happen only once.
            this.loadingOverlay.setVisibility(View.GONE);
            this.isFirstLoad = false;
        }

        // Search mode UI
        if (this.searchMode) {
            // In search mode the overlay follows the load state; in browse mode it is only ever
            // hidden here.
            this.loadingOverlay.setVisibility(active ? View.VISIBLE : View.GONE);
        } else if (!active) {
            this.loadingOverlay.setVisibility(View.GONE);
        }

        if (!active) {
            // Reattached after every load, so the empty view reflects the final item count.
            emptyViewHelper.attach();
        }
    }

    /**
     * Starts true, and is cleared by the first browse-mode load that finishes.
     */
    private boolean isFirstLoad = true;
}
