package com.sydato.android.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sydato.android.R;
import com.sydato.android.view.TodoListItemView;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.TodoItemWrapper;
import com.sydato.persistence.util.TodoUtil;
import com.sydato.util.router.UriLauncher;

import java.util.ArrayList;
import java.util.List;

public class TodoAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference and modified in place by clearCompleted, so it must be a mutable list.
     */
    private List<TodoItemWrapper> items;

    public TodoAdapter(List<TodoItemWrapper> items, Context context) {
        this.context = context;
        this.items = items;
    }

    private void attachOnClickListeners(TodoListItemView view, TodoItemWrapper item) {
        view.setTaskClickListener(new TaskClickListener(view, item));
    }

    public void bindView(View view, TodoItemWrapper item, int position) {
        TodoListItemView realView = (TodoListItemView) view;
        realView.bindObject(item);
        displayRadioButton(item, realView);
        // A new listener replaces the old one on each bind, so a recycled row never acts on the
        // item it showed before.
        attachOnClickListeners(realView, item);

        // Only the final position is flagged, e.g. position 4 of 5 items.
        boolean lastRow = (position == (getCount() - 1));
        realView.setLastItem(lastRow);
    }

    public View checkAndGetView(View v) {
        return v != null ? v : newView();
    }

    public void clearCompleted() {
        // Iterates a copy so removing from this.items does not disturb the loop.
        List<TodoItemWrapper> items = new ArrayList<>(this.items);
        for (TodoItemWrapper i : items) {
            if (i.isCompleted()) {
                // Hidden without a per-item sync; the single syncUp call below sends the changes
                // once the list has been updated.
                i.setHiddenNoSync(true);
                this.items.remove(i);
            }
        }

        notifyDataSetChanged();
        TodoUtil.syncUp(context, BaseSessionState.getInstance());
    }

    private void displayRadioButton(TodoItemWrapper item, TodoListItemView view) {
        view.setChecked(item.isCompleted(), false);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public TodoItemWrapper getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the items themselves, so they stay with an item when positions shift.
        return items.get(position).getLongId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = checkAndGetView(convertView);
        bindView(view, getItem(position), position);
        return view;
    }

    public View newView() {
        final LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return (TodoListItemView) inflater.inflate(R.layout.todorow, null);
    }

    public void refresh(List<TodoItemWrapper> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public class TaskClickListener implements View.OnClickListener {
        private final TodoListItemView view;
        private final TodoItemWrapper todoItemWrapper;

        @Override
        public void onClick(View view) {
            // The clicked view's id decides the action, since one listener instance serves both
            // the overlay and the rest of the row.
            if (view.getId() == R.id.radioButtonOverlay) {
                radioButtonOnClick();
            } else {
                rowViewOnclick(view);
            }
        }

        private void radioButtonOnClick() {
            // Sets the view to the opposite of the item's completed state; the item itself is not
            // changed in this method.
            if (!todoItemWrapper.isCompleted()) {
                view.setChecked(true, true);
            } else {
                view.setChecked(false, true);
            }
        }

        private TaskClickListener(final TodoListItemView view, TodoItemWrapper todoItemWrapper) {
            this.view = view;
            this.todoItemWrapper = todoItemWrapper;
        }

        private void rowViewOnclick(View view) {
            // Without an attachment URL the click only writes a debug log.
            if (!TextUtils.isEmpty(todoItemWrapper.getAttachmentUrl())) {
                UriLauncher.launch(todoItemWrapper.getAttachmentUrl(), view.getContext());
            } else {
                Log.d("Guidebook", "Row click on null todo attachment");
            }
        }
    }
}
