/*
 * Wraps a notes screen's list, loading indicator and empty-state component. It relays item clicks,
 * and presses on the empty state's button, to a Listener. The listener arrives through
 * setAdapterIfNull, and until then both click paths do nothing.
 */
package com.sydato.android.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.sydato.android.R;
import com.sydato.android.view.adapter.NotesAdapter;
import com.sydato.ui.component.ComponentEmptyState;

public class NotesFragmentView {
    private Listener listener;
    private ListView listView;
    private View addNewButton;
    private ProgressBar loading;
    private final ComponentEmptyState noResultsView;

    public NotesFragmentView(View root) {
        this.listView = (ListView) root.findViewById(R.id.listView);
        this.loading = (ProgressBar) root.findViewById(R.id.loadingNotes);
        this.noResultsView = (ComponentEmptyState) root.findViewById(com.sydato.apps.kafka.android.R.id.empty);
        // The add-new button belongs to the empty-state component, so adding a note is offered
        // from the no-results state.
        this.addNewButton = noResultsView.getButton();

        setOnClickListener();
    }

    private void setOnClickListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });

        addNewButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.addNewCustomNote();
                }
            }
        });
    }

    /**
     * Only the first call installs an adapter and later adapters are ignored, while the listener
     * is replaced on every call.
     */
    public void setAdapterIfNull(NotesAdapter adapter, Listener listener) {
        if(listView.getAdapter() == null) {
            listView.setAdapter(adapter);
        }
        this.listener = listener;
    }

    public void showLoading(boolean show) {
        this.loading.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showNoResults(boolean show) {
        this.noResultsView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public interface Listener {
        void onItemClick(int position);

        void addNewCustomNote();
    }
}
