/*
 * List variant of PoisFragmentView: it finds the ListView in the root, lets several rows be
 * checked at once, and hands it to the base class as the list widget.
 */
package com.sydato.android.view;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.sydato.android.R;
import com.sydato.android.app.fragment.PoisFragment;

public class PoisListFragmentView extends PoisFragmentView {
    private final ListView listView;

    public PoisListFragmentView(View root, PoisFragment poisFragment) {
        super(root, poisFragment);
        listView = (ListView) root.findViewById(R.id.listView);
        // Multiple-choice mode keeps a checked state for each row independently.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // Keeps focus off child views inside rows, so the rows themselves receive item clicks and
        // checks.
        listView.setItemsCanFocus(false);
    }

    @Override
    protected AbsListView getAbsListView() {
        return listView;
    }

    @Override
    public void setListAdapter(ListAdapter listAdapter) {
        // Holds this wrapper's monitor while setting the adapter, like the grid variant.
        synchronized (this) {
            listView.setAdapter(listAdapter);
        }
    }

}
