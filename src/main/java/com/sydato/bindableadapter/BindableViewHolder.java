/*
 * Wraps a view that is both an Android View and a Bindable so RecyclerView can hold it, forwards
 * bindObject to that view, and returns it typed as VIEW.
 */
package com.sydato.bindableadapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BindableViewHolder<DATA, VIEW extends View & Bindable<DATA>> extends RecyclerView.ViewHolder implements Bindable<DATA> {

    /**
     * Hides RecyclerView.ViewHolder's public itemView field with the same object, typed as VIEW.
     */
    private VIEW itemView;

    public BindableViewHolder(VIEW itemView) {
        super(itemView);
        this.itemView = itemView;
    }

    @Override
    public void bindObject(DATA object) {
        ((Bindable<DATA>) itemView).bindObject(object);
    }

    public VIEW getItemView() {
        return itemView;
    }

    public void setTag(Object tag) {
        itemView.setTag(tag);
    }

}
