/*
 * Wraps a fragment's root view, holding its empty-results text and progress bar, and leaves the
 * list or grid widget to subclasses through getAbsListView and setListAdapter. After a load,
 * setUpViewsAfterLoading hides the progress bar, shows the empty text when the adapter has no
 * items, and attaches the adapter only if the widget has none yet.
 */
package com.sydato.android.view;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sydato.android.app.fragment.PoisFragment;
import com.sydato.android.view.adapter.PoiAdapter;
import com.sydato.apps.kafka.android.R;

public abstract class PoisFragmentView {
    private final TextView noResultsView;
    private final ProgressBar progressBar;

    public PoisFragmentView(View root, PoisFragment poisFragment) {
        // The two views are looked up with ids from two different R classes and must both exist in
        // root.
        noResultsView = (TextView) root.findViewById(R.id.empty);
        progressBar = (ProgressBar) root.findViewById(com.sydato.android.R.id.loadingPoisFragment);
    }

    protected abstract AbsListView getAbsListView();

    public void setUpViewsAfterLoading(PoiAdapter adapter) {
        showProgressBar(false);
        showNoResults(adapter.getCount() == 0);
        // A later call with a different adapter leaves the adapter that is already attached in
        // place.
        if (getAbsListView().getAdapter() == null) {
            setListAdapter(adapter);
        }
    }

    public abstract void setListAdapter(ListAdapter listAdapter);

    public void showNoResults(boolean show) {
        // GONE rather than INVISIBLE, so the hidden view takes no layout space.
        if (show) {
            noResultsView.setVisibility(View.VISIBLE);
        } else {
            noResultsView.setVisibility(View.GONE);
        }
    }

    public void showProgressBar(boolean show) {
        if (show) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

}
