/*
 * Grid variant of PoisFragmentView: it finds the GridView in the root and hands it to the base
 * class as the list widget.
 */
package com.sydato.android.view;

import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.sydato.android.R;
import com.sydato.android.app.fragment.PoisFragment;

public class PoisGridFragmentView extends PoisFragmentView {
    private final GridView gridView;

    public PoisGridFragmentView(View root, PoisFragment poisFragment) {
        super(root, poisFragment);

        gridView = (GridView) root.findViewById(R.id.gridView);

    }

    @Override
    protected AbsListView getAbsListView() {
        return gridView;
    }

    @Override
    public void setListAdapter(ListAdapter listAdapter) {
        // Holds this wrapper's monitor, so concurrent setListAdapter calls on the same wrapper are
        // serialized.
        synchronized (this) {
            gridView.setAdapter(listAdapter);
        }
    }

}
