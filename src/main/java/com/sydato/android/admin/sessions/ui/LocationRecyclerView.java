/*
 * Shows a list of locations and switches to a second, search-result list while a SearchView query
 * is present. The two adapters report loading and empty state through wrapper listeners. Each
 * wrapper forwards a report only when the current searchMode matches its own adapter, so the outer
 * listeners only hear about the list that is on screen. SearchView callbacks decide the mode and
 * the search work. setSearchMode then re-reports state for the newly visible adapter and swaps it
 * in.
 */
package com.sydato.android.admin.sessions.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;

import com.sydato.android.admin.sessions.util.LocationAdapter;
import com.sydato.android.admin.sessions.util.LocationSearchAdapter;
import com.sydato.models.ThemeColor;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.ui.recyclerview.GuidebookRecyclerView;

public class LocationRecyclerView extends GuidebookRecyclerView implements SearchView.OnQueryTextListener, SearchView.OnCloseListener, AppThemeThemeable {

    public interface OnLoadingListener {

        public void onLoading(boolean loading);

    }

    public interface OnEmptyListener {

        public void onEmpty(boolean loading);

    }

    public interface OnSearchModeChangedListener {

        public void onSearchModeChanged(boolean searchMode);

    }

    /**
     * Length at which a search starts. A query such as "ab" (length 2) still enters search mode
     * but only clears old results. A query such as "abc" (length 3) runs a search.
     */
    private static final int MIN_QUERY_LENGTH = 3;

    private LocationAdapter adapter;
    private LocationSearchAdapter searchAdapter;

    private boolean searchMode;

    private OnEmptyListener onEmptyListener;
    private OnLoadingListener onLoadingListener;
    private OnSearchModeChangedListener onSearchModeChangedListener;

    /**
     * Loading reports from the location adapter pass through only outside search mode. A reload of
     * the hidden list therefore cannot toggle the caller's loading indicator while search results
     * are shown.
     */
    private LocationAdapter.OnLoadingListener locationLoadingListener = new LocationAdapter.OnLoadingListener() {
        @Override
        public void onLoading(boolean loading) {
            if (!searchMode && onLoadingListener != null) {
                onLoadingListener.onLoading(loading);
            }
        }
    };

    /**
     * Mirror of the location wrapper: search loading reports pass through only while search mode
     * is on.
     */
    private LocationAdapter.OnLoadingListener searchLoadingListener = new LocationAdapter.OnLoadingListener() {
        @Override
        public void onLoading(boolean loading) {
            if (searchMode && onLoadingListener != null) {
                onLoadingListener.onLoading(loading);
            }
        }
    };

    /**
     * Empty state of the location list is forwarded only while that list is the visible one.
     */
    private LocationAdapter.OnEmptyListener locationEmptyListener = new LocationAdapter.OnEmptyListener() {
        @Override
        public void onEmpty(boolean empty) {
            if (!searchMode && onEmptyListener != null) {
                onEmptyListener.onEmpty(empty);
            }
        }
    };

    /**
     * Empty state of the search list is forwarded only in search mode.
     */
    private LocationAdapter.OnEmptyListener searchEmptyListener = new LocationAdapter.OnEmptyListener() {
        @Override
        public void onEmpty(boolean empty) {
            if (searchMode && onEmptyListener != null) {
                onEmptyListener.onEmpty(empty);
            }
        }
    };

    /**
     * Both adapters are built here with the guide id from GlobalsUtil, cast to int. Their wrapper
     * listeners are wired up at the same time. The location list is shown first.
     */
    public LocationRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setHasFixedSize(true);
        setNestedScrollingEnabled(false);
        adapter = new LocationAdapter(context, (int) GlobalsUtil.GUIDE_ID);
        searchAdapter = new LocationSearchAdapter(context, (int) GlobalsUtil.GUIDE_ID);
        adapter.setOnEmptyListener(locationEmptyListener);
        adapter.setOnLoadingListener(locationLoadingListener);
        searchAdapter.setOnEmptyListener(searchEmptyListener);
        searchAdapter.setOnLoadingListener(searchLoadingListener);
        setAdapter(adapter);
    }

    /**
     * The flag is set first, because both the empty check below and any later wrapper callback
     * read it. Loading is forced to false because the adapter being left may still be loading, and
     * its wrapper will now drop its later "done" report. onQueryTextChange calls this on every
     * keystroke, so the listeners are re-notified even when the mode does not change.
     */
    private void setSearchMode(boolean newSearchMode) {
        searchMode = newSearchMode;
        if (onLoadingListener != null) {
            onLoadingListener.onLoading(false);
        }
        if (onEmptyListener != null) {
            onEmptyListener.onEmpty(searchMode ? searchAdapter.isEmpty() : adapter.isEmpty());
        }
        if (onSearchModeChangedListener != null) {
            onSearchModeChangedListener.onSearchModeChanged(searchMode);
        }
        swapAdapter(searchMode ? searchAdapter : adapter, false);
    }

    /**
     * The theme's row keyline colour is used for the dividers between rows and for the one after
     * the last row.
     */
    @Override
    public void applyTheme(AppTheme theme) {
        int rowKeyline = theme.get(ThemeColor.ROW_KEYLINE);
        setDivider(rowKeyline);
        setLastDivider(rowKeyline);
    }

    /**
     * Empties the search results but leaves search mode and the visible adapter as they are.
     */
    public void clearSearch() {
        searchAdapter.clear();
    }

    /**
     * Returning false leaves SearchView's default close handling in place.
     */
    @Override
    public boolean onClose() {
        return false;
    }

    /**
     * Three cases. An empty or null query returns to the location list. A query of one or two
     * characters shows an empty search list. A longer query shows the search list and starts a
     * search. For example, "a" clears the results, while "abc" searches. Returning true marks the
     * change as handled.
     */
    @Override
    public boolean onQueryTextChange(String s) {
        if (TextUtils.isEmpty(s)) {
            setSearchMode(false);
        } else if (s.length() < MIN_QUERY_LENGTH) {
            setSearchMode(true);
            searchAdapter.clear();
        } else {
            setSearchMode(true);
            searchAdapter.search(s);
        }
        return true;
    }

    /**
     * Submit does not change the mode. It only re-runs the search for queries of at least
     * MIN_QUERY_LENGTH characters, so submitting "ab" does nothing. Returning true tells
     * SearchView the submit was handled.
     */
    @Override
    public boolean onQueryTextSubmit(String s) {
        if (!TextUtils.isEmpty(s) && s.length() >= MIN_QUERY_LENGTH) {
            searchAdapter.search(s);
        }
        return true;
    }

    /**
     * Reloads only the location list. Search results are untouched.
     */
    public void refresh() {
        adapter.refresh();
    }

    public void setOnEmptyListener(OnEmptyListener onEmptyListener) {
        this.onEmptyListener = onEmptyListener;
    }

    public void setOnLoadingListener(OnLoadingListener onLoadingListener) {
        this.onLoadingListener = onLoadingListener;
    }

    public void setOnSearchModeChangedListener(OnSearchModeChangedListener onSearchModeChangedListener) {
        this.onSearchModeChangedListener = onSearchModeChangedListener;
    }

}
