/*
 * Generic list adapter base that inflates one layout resource per new row. It creates a row holder
 * through createRow, stores it as the view tag, and hands it with the item to bindView on every
 * getView. Subclasses supply the holder and the binding, and the item list is replaced as a whole
 * through setItems or clear.
 */
package com.sydato.android.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.Collections;
import java.util.List;

public abstract class ResourceAdapter<ITEM> extends BaseAdapter {

    /**
     * Starts as an empty list rather than null, so getCount is 0 before setItems is called.
     */
    protected List<ITEM> items = Collections.emptyList();

    private LayoutInflater inflater;
    private final int resource;

    protected ResourceAdapter(int resource) {
        this.resource = resource;
    }

    public void clear() {
        items = Collections.emptyList();
        notifyDataSetInvalidated();
    }

    protected abstract Object createRow(View view);

    protected abstract void bindView(Object row, ITEM item);

    protected View createView(ViewGroup parent, int position) {
        return getInflater(parent.getContext()).inflate(resource, parent, false);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Created lazily from the first context passed in and reused for every later row.
     */
    protected LayoutInflater getInflater(Context context) {
        if (inflater == null)
            inflater = LayoutInflater.from(context);

        return inflater;
    }

    @Override
    public ITEM getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change meaning whenever the list is replaced.
        return position;
    }

    public List<ITEM> getItems() {
        return Collections.unmodifiableList(items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        if (view == null) {
            view = createView(parent, position);

            // Thrown when a subclass's createView override returns null.
            if (view == null) {
                throw new IllegalStateException("Must override getViewResource or createView");
            }

            view.setTag(createRow(view));
        }

        bindView(view.getTag(), getItem(position));

        return view;
    }

    /**
     * Keeps the caller's list by reference; later changes to that list are not announced until
     * another notify call.
     */
    public void setItems(List<ITEM> items) {
        this.items = items;
        notifyDataSetInvalidated();
    }
}
