/*
 * Adapter for guide views. After the base class binds each guide, it passes one shared method type
 * to that view. Call setMethodType before binding, because rows already bound keep the old value
 * until they are rebound.
 */
package com.sydato.android.home.feed.view;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.bindableadapter.BindableAdapter;
import com.sydato.bindableadapter.BindableViewHolder;
import com.sydato.persistence.home.HomeGuide;

public class GuideCardAdapter<T extends GuideView> extends BindableAdapter<HomeGuide, T> {
    private String methodType;

    public GuideCardAdapter(@LayoutRes int layout) {
        super(layout);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        BindableViewHolder bindableViewHolder = (BindableViewHolder) holder;
        ((GuideView) bindableViewHolder.getItemView()).setMethodType(methodType);
    }

    public void setMethodType(String methodType) {
        this.methodType = methodType;
    }
}
