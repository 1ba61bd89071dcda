package com.sydato.android.view;

import android.view.View;
import android.widget.ListView;

import com.sydato.android.R;
import com.sydato.android.view.adapter.TodoAdapter;
import com.sydato.persistence.TodoItemWrapper;
import com.sydato.ui.component.ComponentEmptyState;

import java.util.ArrayList;
import java.util.List;

public class TodoFragmentView {
    private ListView listView;
    private View addNewButton;

    private AddTodoButtonListener listener;
    /**
     * A null listener makes the button do nothing.
     */
    private View.OnClickListener addNewListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onAddNewButtonClick();
            }
        }
    };
    private TodoAdapter adapter;

    public TodoFragmentView(View layout, AddTodoButtonListener listener) {
        this.listView = layout.findViewById(R.id.listView);
        ComponentEmptyState emptyViewContainer = layout.findViewById(R.id.noTasksContainer);

        // ListView shows this view instead of the rows whenever the adapter is empty.
        this.listView.setEmptyView(emptyViewContainer);
        this.listener = listener;

        this.addNewButton = emptyViewContainer.getButton();
        this.addNewButton.setOnClickListener(addNewListener);

        // The adapter starts empty, so the empty state is shown until updateItems supplies items.
        adapter = new TodoAdapter(new ArrayList<>(), layout.getContext());
        this.listView.setAdapter(adapter);
    }

    public boolean hasItems() {
        return this.adapter != null
                && this.adapter.getCount() > 0;
    }

    public void updateItems(List<TodoItemWrapper> items) {
        // The list is notified after the refresh so that it redraws with the new items.
        this.adapter.refresh(items);
        this.adapter.notifyDataSetChanged();
    }

    public void clearCompleted() {
        this.adapter.clearCompleted();
    }

    public interface AddTodoButtonListener {
        void onAddNewButtonClick();
    }
}
