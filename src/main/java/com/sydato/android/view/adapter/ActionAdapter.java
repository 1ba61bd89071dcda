/*
 * Supplies a list widget with one text row per Action, showing each action's name. setActions
 * swaps in a new list and tells observers to redraw, and until then the adapter reports no rows.
 * Rows are recycled through convertView, so getView only rebinds the text.
 */
package com.sydato.android.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.model.Action;

import java.util.Collections;
import java.util.List;

public class ActionAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    /**
     * Starts empty so getCount returns 0 before setActions is called.
     */
    private List<Action> actions = Collections.EMPTY_LIST;


    private void bindView(Action item, TextView textView) {
        textView.setText(item.getName());
    }
    private View createView(ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_action, parent, false);
        return view;
    }

    @Override
    public int getCount() {
        return actions.size();
    }

    @Override
    public Action getItem(int position) {
        return actions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an action's id changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = createView(parent);

        // The cast requires the root of item_action to be a TextView.
        bindView(getItem(position), (TextView) convertView);
        return convertView;
    }

    public ActionAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setActions(List<Action> actions) {
        this.actions = actions;
        notifyDataSetChanged();
    }
}
