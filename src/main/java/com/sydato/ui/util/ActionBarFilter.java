/*
 * Adds an always-shown search item whose collapsible SearchView drives a text filter, and forwards
 * each distinct query text to a Listener. The current filter lives in this object, so when the
 * menu is rebuilt, onCreateOptionsMenu writes it back into the new SearchView without reporting it
 * again. Expanding and collapsing the item are passed on to the listener, and collapsing clears
 * the filter first.
 */
package com.sydato.ui.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;

import com.sydato.ui.R;

/**
 * Define menu options for Filtering the contents of a listview
 * based on a chosen filter value
 */
public class ActionBarFilter implements SearchView.OnQueryTextListener, MenuItemCompat.OnActionExpandListener {

    public interface Listener {
        public void filter(String filterText);
        public void expand();
        public void collapse();
    }

    private String filter = "";
    private Context context;
    private final int searchHintResource;
    private Listener listener;
    /**
     * True only while restoreQuery writes the saved text back, so the change callback that this
     * triggers is ignored.
     */
    private boolean restoring = false;

    public ActionBarFilter(Context context, int searchHintResource) {
        this.context = context;
        this.searchHintResource = searchHintResource;
    }

    private void initSearchView(final SearchView searchView) {

        ImageView closeButton = (ImageView) searchView.findViewById(R.id.search_close_btn);
        closeButton.setImageDrawable(
            DrawableUtil.tint(searchView.getContext(), R.drawable.ic_cancel_24, R.color.navbar_icon_primary));

        // Only set the hint during init
        if (searchHintResource != 0) {
            searchView.setQueryHint(searchView.getResources().getString(searchHintResource));
        }

        searchView.setOnQueryTextListener(this);

        // A menu rebuilt after text was typed gets that text back; an empty filter needs nothing
        // restored.
        if (!TextUtils.isEmpty(filter)) {
            restoreQuery(searchView);
        }
    }

    private void restoreQuery(SearchView searchView) {
        restoring = true;
        searchView.setQuery(filter, false);
        restoring = false;
    }

    public String getFilter() {
        return filter;
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        MenuItem searchItem = MenuUtil.buildMenuItem(menu, context,
                R.id.no_action, 0, R.string.SEARCH_HINT, R.drawable.ic_search_24);

        searchItem.setActionView(R.layout.view_search);
        searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        MenuItemCompat.setOnActionExpandListener(searchItem, this);

        SearchView searchView = (SearchView) searchItem.getActionView();
        initSearchView(searchView);
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        // When the action view collapses, ensure that the filter has 
        // been cleared
        onQueryTextChange("");

        // The filter is already empty at this point, so the change callback raised by this
        // setQuery hits the equality check and notifies nobody.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);
        if (searchView != null) {
            searchView.setQuery("", false);
        }

        if (listener != null) {
            listener.collapse();
        }

        return true;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        if (listener != null) {
            listener.expand();
        }
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {

        if (restoring) {
            return true;
        }

        // Drops repeats, such as the empty text sent a second time while collapsing, so the
        // listener sees each value once.
        if (TextUtils.equals(newText, filter)) {
            return true;
        }

        this.filter  = newText;

        if (listener != null) {
            this.listener.filter(this.filter);
        }

        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to the SearchView's default action.
        return false;
    }

    public void setListener(Listener listener) {
        // The new listener receives the current filter at once, even when it is empty.
        this.listener = listener;
        this.listener.filter(filter);
    }

}
