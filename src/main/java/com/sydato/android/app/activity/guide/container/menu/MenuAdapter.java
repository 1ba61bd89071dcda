/*
 * Backs the drawer's list with the DefaultFolderItem rows passed to setItems, which replaces the
 * whole list and notifies observers each time. Row views are inflated once, tagged with a MenuItem
 * holder and reused through convertView.
 */
package com.sydato.android.app.activity.guide.container.menu;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.model.DefaultFolderItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The drawer's rows, each bound by a {@link MenuItem}.
 */
public class MenuAdapter extends BaseAdapter {

    /**
     * Starts empty so the count is 0 before setItems is called. The list passed to setItems is
     * kept by reference.
     */
    private List<DefaultFolderItem<TextView, Long>> items = new ArrayList<>();

    public void setItems(List<DefaultFolderItem<TextView, Long>> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public DefaultFolderItem<TextView, Long> getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_container_menu_item, parent, false);
            // A holder is created only for a new view, and recycled views reuse the one stored in
            // their tag. The cast requires the layout's root to be a MenuItemView.
            view.setTag(new MenuItem((MenuItemView) view));
        }
        ((MenuItem) view.getTag()).bindItem(getItem(position));
        return view;
    }
}
