/*
 * Shows a list of named items in the spinner with id spinner inside a given container, with the
 * items held in a list that the inner adapter reads directly. Each list change calls
 * notifyDataSetChanged, which reaches the observer registered in the adapter's constructor and so
 * runs refreshEnabled. That hides the container with no items, shows a bare disabled spinner for
 * one item, and enables it with its background for two or more. Spinner selections are forwarded
 * to the listener as the adapter's item at the selected position.
 */
package com.sydato.android.view;

import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import com.sydato.chat.R;

import java.util.ArrayList;
import java.util.List;

public class HeaderSpinner<V extends HeaderSpinner.Item> {
    public interface Item {
        String getName();
    }

    public interface ItemConverter<T, V> {
        V convert(T item);
    }

    public interface Listener<V extends HeaderSpinner.Item> {
        void onItemClicked(V item);
    }

    private final HeaderSpinnerAdapter adapter;
    private final View container;
    /**
     * Both callbacks recompute the spinner's look from the current item count.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            refreshEnabled();
        }

        @Override
        public void onInvalidated() {
            refreshEnabled();
        }
    };

    private final List<V> items = new ArrayList<>();
    private Listener<V> listener;
    /**
     * The listener is optional; with none set, selections are dropped.
     */
    private final AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (hasListener()) {
                listener.onItemClicked(adapter.getItem(position));
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };
    private final AppCompatSpinner spinner;

    /**
     * The container must hold an AppCompatSpinner with id spinner, or the cast or the setAdapter
     * call fails.
     */
    public HeaderSpinner(View container) {
        this.container = container;
        this.adapter = new HeaderSpinnerAdapter();
        // Field initializers for observer and spinnerListener run before this body, so both exist
        // when the adapter registers the observer and the spinner gets its listener.
        this.spinner = initSpinner(container, adapter);
    }

    private boolean hasListener() {
        return this.listener != null;
    }

    private AppCompatSpinner initSpinner(View container, HeaderSpinnerAdapter adapter) {
        final AppCompatSpinner spinner = (AppCompatSpinner) container.findViewById(R.id.spinner);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(spinnerListener);

        return spinner;
    }

    /**
     * With a single item there is nothing to choose, so the background is cleared and the spinner
     * stops taking input.
     */
    private void setDisabled() {
        spinner.setBackground(null);
        spinner.setEnabled(false);
    }

    private void setEnabled() {
        spinner.setBackground(spinner.getContext().getDrawable(com.sydato.android.R.drawable.spinner_bgd));
        spinner.setEnabled(true);
    }

    private void setGone() {
        container.setVisibility(View.GONE);
    }

    public void addItem(V item) {
        items.add(item);
        adapter.notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        adapter.notifyDataSetChanged();
    }

    public View getContainer() {
        return container;
    }

    /**
     * Visibility is reset to VISIBLE first so that a container hidden at zero items reappears once
     * items return. For example, a count of 0 hides it, 1 disables it and 3 enables it.
     */
    public void refreshEnabled() {
        container.setVisibility(View.VISIBLE);
        if (adapter.getCount() == 0) {
            setGone();
        } else if (adapter.getCount() == 1) {
            setDisabled();
        } else {
            setEnabled();
        }
    }


    /**
     * Replaces the whole list; the converter runs once per source element, in order, before a
     * single change notification.
     */
    public <T> void setItems(List<T> items, ItemConverter<T, V> converter) {
        this.items.clear();

        for (T item : items) {
            this.items.add(converter.convert(item));
        }

        adapter.notifyDataSetChanged();
    }

    public void setItems(List<V> items) {
        this.items.clear();

        for (V item : items) {
            this.items.add(item);
        }

        adapter.notifyDataSetChanged();
    }

    public void setListener(Listener<V> listener) {
        this.listener = listener;
    }

    /**
     * indexOf uses equals, so the item must compare equal to a stored one. An unknown item leaves
     * the current selection as it is.
     */
    public void setSelectedItem(V item) {
        int index = items.indexOf(item);

        if (index != -1) {
            spinner.setSelection(index);
        }
    }

    /**
     * The position is passed to the spinner without a range check against the item count.
     */
    public void setSelection(int position) {
        spinner.setSelection(position);
    }

    /**
     * Reads the outer items list directly, so it never holds a copy. Every mutation of that list
     * must be followed by notifyDataSetChanged.
     */
    private class HeaderSpinnerAdapter extends BaseAdapter {

        public HeaderSpinnerAdapter() {
            registerDataSetObserver(observer);
        }

        private void bindTitleView(TextView view, V item) {
            view.setText(item.getName());
        }

        private void bindView(TextView textView, V item) {
            textView.setText(item.getName());
        }

        private TextView createDropDownView(ViewGroup parent) {
            return (TextView) LayoutInflater.from(parent.getContext()).inflate(com.sydato.android.R.layout.header_spinner_item_drop_down, parent, false);
        }

        private TextView createView(ViewGroup parent) {
            return (TextView) LayoutInflater.from(parent.getContext()).inflate(com.sydato.android.R.layout.header_spinner_item, parent, false);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public View getDropDownView(int position, final View convertView, ViewGroup parent) {
            final TextView view;

            if (convertView == null) {
                view = createDropDownView(parent);
            } else {
                view = (TextView) convertView;
            }

            bindTitleView(view, getItem(position));

            return view;
        }

        @Override
        public V getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are the positions, so an item's id changes when items before it are added or
            // removed.
            return position;
        }

        @Override
        public View getView(int position, final View convertView, ViewGroup parent) {
            final TextView view;

            if (convertView == null) {
                view = createView(parent);
            } else {
                view = (TextView) convertView;
            }

            bindView(view, getItem(position));

            return view;
        }

    }
}
